// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

public class AIMConversation {
    public final String cid;
    public final String peerUid;
    public String lastMessage;
    public int unreadCount;

    AIMConversation(String cid, String peerUid) {
        this.cid = cid;
        this.peerUid = peerUid;
    }
}
