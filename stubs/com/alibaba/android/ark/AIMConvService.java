// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

import java.util.concurrent.CopyOnWriteArrayList;

public class AIMConvService {
    final CopyOnWriteArrayList<AIMConvListener> listeners = new CopyOnWriteArrayList<>();

    public void AddConvListener(AIMConvListener listener) {
        listeners.add(listener);
    }

    public void RemoveConvListener(AIMConvListener listener) {
        listeners.remove(listener);
    }
}
