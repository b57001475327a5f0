// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

import java.util.ArrayList;

public interface AIMMsgListener {
    void OnAddedMessages(ArrayList<AIMMessage> messages);

    void OnRecalledMessages(ArrayList<AIMMessage> messages);
}
