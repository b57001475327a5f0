/*
 * Immutable snapshot of one message for script pages.
 */
package unnamed;

/**
 * A message as script pages see it.
 */
public final class Message {
    public final String mid;
    public final String cid;
    public final String sender;
    public final String text;
    /**
     * Stored as given; MessageSerializer writes it out as a JSON number.
     */
    public final long createdAt;

    public Message(String mid, String cid, String sender, String text, long createdAt) {
        this.mid = mid;
        this.cid = cid;
        this.sender = sender;
        this.text = text;
        this.createdAt = createdAt;
    }
}
