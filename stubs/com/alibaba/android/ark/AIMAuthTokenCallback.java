// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

/**
 * Asked by the engine for a user's token at login; it answers through the listener.
 */
public interface AIMAuthTokenCallback {
    void OnCallback(String uid, AIMAuthTokenGotListener listener);
}
