/*
 * Turns each engine conversation event into a list of Conversation snapshots and passes it to
 * every registered ConversationListener. All eight callbacks follow one path: convert the engine's
 * list once, then call the matching listener method on each listener in turn. Listeners are added
 * and removed directly on the public set. ImClient registers this manager with the engine's
 * conversation service on login success, removing it first so it is never added twice.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvListener;
import com.alibaba.android.ark.AIMConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the engine's conversation events to its listeners.
 */
public final class ConversationManager implements AIMConvListener {
    /**
     * A copy-on-write set ignores duplicate listeners and iterates over a snapshot. A listener may
     * therefore add or remove listeners during a callback without a
     * ConcurrentModificationException, and the change takes effect from the next event.
     */
    public final CopyOnWriteArraySet<ConversationListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Builds a fresh list so listeners never hold the engine's ArrayList. An empty input gives an
     * empty list, and listeners are still called with it.
     */
    private static List<Conversation> convert(ArrayList<AIMConversation> conversations) {
        List<Conversation> list = new ArrayList<>();
        for (AIMConversation c : conversations) {
            list.add(new Conversation(c.cid, c.peerUid, c.lastMessage, c.unreadCount));
        }
        return list;
    }

    @Override
    public void OnAddedConversations(ArrayList<AIMConversation> conversations) {
        // The list is converted once, and the same instance goes to every listener, so a listener
        // that modifies it changes what later listeners see.
        List<Conversation> list = convert(conversations);
        for (ConversationListener listener : listeners) {
            listener.onConversationListAdded(list);
        }
    }

    @Override
    public void OnRemovedConversations(ArrayList<AIMConversation> conversations) {
        List<Conversation> list = convert(conversations);
        for (ConversationListener listener : listeners) {
            listener.onConversationListRemoved(list);
        }
    }

    @Override
    public void OnRefreshedConversations(ArrayList<AIMConversation> conversations) {
        List<Conversation> list = convert(conversations);
        for (ConversationListener listener : listeners) {
            listener.onConversationListRefreshed(list);
        }
    }

    @Override
    public void OnConvLastMessageChanged(ArrayList<AIMConversation> conversations) {
        List<Conversation> list = convert(conversations);
        for (ConversationListener listener : listeners) {
            listener.onConversationListLastMessageChanged(list);
        }
    }

    @Override
    public void OnConvBizTypeChanged(ArrayList<AIMConversation> conversations) {
        List<Conversation> list = convert(conversations);
        for (ConversationListener listener : listeners) {
            listener.onBizTypeChanged(list);
        }
    }

    @Override
    public void OnConvUnreadCountChanged(ArrayList<AIMConversation> conversations) {
        List<Conversation> list = convert(conversations);
        for (ConversationListener listener : listeners) {
            listener.onConversationListUnreadCountChanged(list);
        }
    }

    @Override
    public void OnConvExtensionChanged(ArrayList<AIMConversation> conversations) {
        List<Conversation> list = convert(conversations);
        for (ConversationListener listener : listeners) {
            listener.onConversationListExtensionChanged(list);
        }
    }

    @Override
    public void OnConvDraftChanged(ArrayList<AIMConversation> conversations) {
        List<Conversation> list = convert(conversations);
        for (ConversationListener listener : listeners) {
            listener.onConversationListDraftChanged(list);
        }
    }
}
