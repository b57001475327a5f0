// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

public class AIMMessage {
    public final String mid;
    public final String cid;
    public final String sender;
    public final String text;
    public final long createdAt;

    AIMMessage(String mid, String cid, String sender, String text, long createdAt) {
        this.mid = mid;
        this.cid = cid;
        this.sender = sender;
        this.text = text;
        this.createdAt = createdAt;
    }
}
