/*
 * Receives the new session id and heartbeat interval after a connection reconnects.
 */
package com.amap.api.col.guide;

public interface ReconnectCallback {
    void onReconnected(SctxConnection connection, String sessionId, int heartBeatInterval);
}
