/*
 * Immutable snapshot of one conversation, copied field by field from the engine's record by
 * ConversationManager.
 */
package unnamed;

/**
 * A conversation as script pages see it.
 */
public final class Conversation {
    public final String cid;
    public final String peerUid;
    public final String lastMessage;
    /**
     * The unread count at the moment the snapshot was taken.
     */
    public final int unreadCount;

    public Conversation(String cid, String peerUid, String lastMessage, int unreadCount) {
        this.cid = cid;
        this.peerUid = peerUid;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }
}
