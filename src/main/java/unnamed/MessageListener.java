/*
 * Receives lists of newly arrived and recalled messages.
 */
package unnamed;

import java.util.List;

public interface MessageListener {
    void onNewMessageListArrived(List<Message> list);

    void onMessageListRecalled(List<Message> list);
}
