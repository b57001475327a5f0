package com.amap.api.col.guide;

import android.content.Context;

/**
 * Sends events to the analytics service on the shared executor.
 */
public class AnalyticsReporter {

    public static void report(final AnalyticsEvent event, final Context context) {
        ExecutorHolder.getExecutor().execute(() -> {
            try {
                final byte[] body = event.toBytes();
                NetClient.openConnection(false, new BaseRequest(context, TtsStateHolder.getSdkInfo()) {
                    @Override
                    public String getURL() {
                        return "https://tsapi.amap.com/v1/analytics/event";
                    }

                    @Override
                    public byte[] getBody() {
                        return body;
                    }
                });
            } catch (Throwable t) {
                ErrorReporter.report(t, "AnalyticsReporter", "report");
            }
        });
    }
}
