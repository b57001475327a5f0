/*
 * Posts a push request built from its envelope and turns the service's JSON answer into a
 * PushResponse.
 */
package com.amap.api.col.guide;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts a push request to the push service through NetClient and reads its PushResponse.
 */
public class PushHttpCall extends HttpRequest {
    private final Context context;
    private final RequestEnvelope envelope;

    public PushHttpCall(Context context, RequestEnvelope envelope) {
        this.context = context;
        this.envelope = envelope;
    }

    @Override
    public String getURL() {
        return "https://tsapi.amap.com/v1/push/send?key=" + ApiKeyProvider.getApiKey(context);
    }

    @Override
    public byte[] getBody() {
        try {
            return envelope.toBytes();
        } catch (Exception e) {
            // getBody cannot throw a checked exception, so a JSON failure leaves unchecked.
            throw new IllegalStateException(e);
        }
    }

    public PushResponse execute() throws Exception {
        HttpResponse response = NetClient.openConnection(false, this);
        JSONObject json = new JSONObject(new String(response.body, StandardCharsets.UTF_8));
        PushResponse result = new PushResponse();
        // A missing errcode reads as -1, so it cannot be taken for 0, the done code; a missing
        // errmsg gives "" and a missing delivered gives 0.
        result.errcode = json.optInt("errcode", -1);
        result.errmsg = json.optString("errmsg");
        result.delivered = json.optInt("delivered");
        return result;
    }
}
