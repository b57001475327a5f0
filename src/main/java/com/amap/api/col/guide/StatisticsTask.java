/*
 * Does its work once, on whatever thread runs it: the body is JSON of the fallback device id and
 * the count, posted through NetClient as a TtsRequest, and the answer body is parsed as JSON. The
 * callback runs on that same thread; a missing or non-numeric code throws and is only reported,
 * like a failed post.
 */
package com.amap.api.col.guide;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts the compose count to the statistics service and calls back with the answer's code; a
 * failed post calls nothing back.
 */
public class StatisticsTask implements Runnable {
    private final Context context;
    private final int count;
    private final ResultCallback callback;

    public StatisticsTask(Context context, int count, ResultCallback callback) {
        this.context = context;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            byte[] body = new JSONObject().put("device", DeviceInfo.getFallbackDeviceId(context))
                    .put("count", count).toString().getBytes(StandardCharsets.UTF_8);
            HttpResponse response = NetClient.openConnection(false,
                    new TtsRequest(context, "https://tsapi.amap.com/v1/tts/statistics", body, null));
            callback.onResult(new JSONObject(new String(response.body, StandardCharsets.UTF_8)).getInt("code"));
        } catch (Throwable t) {
            ErrorReporter.report(t, "StatisticsTask", "run");
        }
    }
}
