/*
 * Holds one cached thread pool that the SDK's background tasks share, creating threads on demand
 * and reusing idle ones.
 */
package com.amap.api.col.guide;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The shared executor of the navigation SDK's background work.
 */
public class ExecutorHolder {
    static final ThreadFactory WORKERS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "guide-worker");
            // Daemon workers do not keep the JVM from exiting while the pool stays open.
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(WORKERS);

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
