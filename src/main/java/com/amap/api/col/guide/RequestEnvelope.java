/*
 * Serializes PushRequestParams into a push request's JSON body, reading the params when toBytes
 * runs, so changes made after construction still show.
 */
package com.amap.api.col.guide;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON body of a push request.
 */
public class RequestEnvelope {
    private final PushRequestParams params;

    public RequestEnvelope(PushRequestParams params) {
        this.params = params;
    }

    public byte[] toBytes() throws JSONException {
        // Null string fields drop their key, since JSONObject.put removes a key on null, while the
        // int fields are always present, 0 when unset.
        return new JSONObject()
                .put("appName", params.appName)
                .put("mode", params.mode)
                .put("orderId", params.orderId)
                .put("msgId", params.msgId)
                .put("version", params.version)
                .put("sdkType", params.sdkType)
                .put("userId", params.userId)
                .put("userType", params.userType)
                .put("msgType", params.msgType)
                .toString().getBytes();
    }
}
