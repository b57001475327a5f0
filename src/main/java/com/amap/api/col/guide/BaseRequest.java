package com.amap.api.col.guide;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the navigation SDK: its params carry the app's key and the SDK info.
 */
public abstract class BaseRequest extends HttpRequest {
    private final Context context;
    private final String sdkInfo;

    public BaseRequest(Context context, String sdkInfo) {
        this.context = context;
        this.sdkInfo = sdkInfo;
    }

    @Override
    public Map<String, String> getParams() {
        // A fresh map on each call, so callers may add to it; the key is read from the app config
        // each time.
        Map<String, String> params = new HashMap<>();
        params.put("key", ApiKeyProvider.getApiKey(context));
        params.put("sdk", sdkInfo);
        return params;
    }

    public byte[] getRawBody() {
        return getBody();
    }
}
