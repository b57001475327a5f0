// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

import java.util.concurrent.CopyOnWriteArrayList;

public class AIMUtService {
    final CopyOnWriteArrayList<AIMUtListener> listeners = new CopyOnWriteArrayList<>();

    public void AddListener(AIMUtListener listener) {
        listeners.add(listener);
    }

    public void RemoveListener(AIMUtListener listener) {
        listeners.remove(listener);
    }
}
