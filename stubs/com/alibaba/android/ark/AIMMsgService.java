// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

import java.util.concurrent.CopyOnWriteArrayList;

public class AIMMsgService {
    final CopyOnWriteArrayList<AIMMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void AddMsgListener(AIMMsgListener listener) {
        listeners.add(listener);
    }

    public void RemoveMsgListener(AIMMsgListener listener) {
        listeners.remove(listener);
    }
}
