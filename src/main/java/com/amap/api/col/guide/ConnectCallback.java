/*
 * Receives a connection's session id and heartbeat interval once it connects.
 */
package com.amap.api.col.guide;

public interface ConnectCallback {
    void onConnected(SctxConnection connection, String sessionId, int heartBeatInterval);
}
