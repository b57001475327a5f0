/*
 * Receives a connection's JSON messages with the PushInfo they came with.
 */
package com.amap.api.col.guide;

import org.json.JSONObject;

public interface MessageCallback {
    void onMessage(SctxConnection connection, JSONObject message, PushInfo push);
}
