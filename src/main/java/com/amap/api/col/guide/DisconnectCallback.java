/*
 * Receives the SctxConnection that has disconnected.
 */
package com.amap.api.col.guide;

public interface DisconnectCallback {
    void onDisconnected(SctxConnection connection);
}
