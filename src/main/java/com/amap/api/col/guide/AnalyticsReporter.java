/*
 * Posts analytics events off the caller's thread, on the shared executor.
 */
package com.amap.api.col.guide;

import android.content.Context;

/**
 * Sends events to the analytics service on the shared executor.
 */
public class AnalyticsReporter {

    public static void report(final AnalyticsEvent event, final Context context) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Serializing and posting both happen inside the task, so any failure, JSON or
                    // network, is only logged and never reaches the caller.
                    NetClient.openConnection(false, new TtsRequest(context, "https://tsapi.amap.com/v1/analytics/event", event.toBytes(), null));
                } catch (Throwable t) {
                    ErrorReporter.report(t, "AnalyticsReporter", "report");
                }
            }
        });
    }
}
