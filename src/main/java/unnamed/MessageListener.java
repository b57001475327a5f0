package unnamed;

import java.util.List;

public interface MessageListener {
    void onNewMessageListArrived(List<Message2> list);

    void onMessageListRecalled(List<Message2> list);
}
