/*
 * Holds one analytics event and turns it into the JSON bytes that AnalyticsReporter posts; only
 * data can change after construction.
 */
package com.amap.api.col.guide;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An analytics event of a product and version, with its data.
 */
public class AnalyticsEvent {
    private final String product;
    private final String version;
    private final String eventId;
    private final String device;
    private String data;

    public AnalyticsEvent(Context context, String product, String version, String eventId) {
        this.product = product;
        this.version = version;
        this.eventId = eventId;
        this.device = DeviceInfo.getFallbackDeviceId(context);
    }

    public void setData(String data) {
        this.data = data;
    }

    byte[] toBytes() throws JSONException {
        // A null data drops the "data" key, since JSONObject.put with a null value removes the
        // key; the bytes use the platform default charset.
        return new JSONObject().put("product", product).put("version", version).put("event", eventId)
                .put("device", device).put("data", data).toString().getBytes();
    }
}
