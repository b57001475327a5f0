// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

import java.util.HashMap;
import java.util.Map;

public class AIMConversation {
    public final String cid;
    public final String peerUid;
    public String lastMessage;
    public int unreadCount;
    /**
     * What the server has set of its biz type, extension and draft, by name.
     */
    final Map<String, String> fields = new HashMap<>();

    AIMConversation(String cid, String peerUid) {
        this.cid = cid;
        this.peerUid = peerUid;
    }
}
