/*
 * Receives added and recalled message batches as an AIMMsgListener, copies each AIMMessage's mid,
 * cid, sender, text and createdAt into a Message, and hands one list per batch to every registered
 * MessageListener. Callers register on the single INSTANCE returned by getInstance.
 */
package unnamed;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the engine's message events to its listeners.
 */
public final class MessageService implements AIMMsgListener {
    private static final MessageService INSTANCE = new MessageService();
    /**
     * Copy-on-write set: adding a listener twice keeps one entry, and a listener added or removed
     * during a dispatch leaves that loop's snapshot unchanged.
     */
    private final CopyOnWriteArraySet<MessageListener> listeners = new CopyOnWriteArraySet<>();

    public static MessageService getInstance() {
        return INSTANCE;
    }

    public void addMessageListener(MessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    private static List<Message> convert(ArrayList<AIMMessage> messages) {
        List<Message> list = new ArrayList<>();
        for (AIMMessage m : messages) {
            list.add(new Message(m.mid, m.cid, m.sender, m.text, m.createdAt));
        }
        return list;
    }

    @Override
    public void OnAddedMessages(ArrayList<AIMMessage> messages) {
        List<Message> list = convert(messages);
        for (MessageListener listener : listeners) {
            // Every listener gets the same List object, so a change one listener makes is seen by
            // the listeners after it.
            listener.onNewMessageListArrived(list);
        }
    }

    @Override
    public void OnRecalledMessages(ArrayList<AIMMessage> messages) {
        List<Message> list = convert(messages);
        for (MessageListener listener : listeners) {
            listener.onMessageListRecalled(list);
        }
    }
}
