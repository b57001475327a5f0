/*
 * Receives conversation change events, each as a list of converted conversations.
 * ConversationManager calls exactly one of these methods for each kind of engine event, handing
 * all listeners the same list.
 */
package unnamed;

import java.util.List;

public interface ConversationListener {
    void onConversationListAdded(List<Conversation> list);

    void onConversationListRemoved(List<Conversation> list);

    void onConversationListRefreshed(List<Conversation> list);

    void onConversationListLastMessageChanged(List<Conversation> list);

    void onBizTypeChanged(List<Conversation> list);

    void onConversationListUnreadCountChanged(List<Conversation> list);

    void onConversationListExtensionChanged(List<Conversation> list);

    void onConversationListDraftChanged(List<Conversation> list);
}
