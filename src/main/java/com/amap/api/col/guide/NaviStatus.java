package com.amap.api.col.guide;

/**
 * The navigation SDK's state, set by the SDK that hosts this code.
 */
public class NaviStatus {
    /**
     * Volatile, so a write on one thread is seen by readers on others; there is no other locking.
     */
    public static volatile boolean initialized;
    public static volatile boolean available;
    public static volatile boolean onlineCarHailingEnabled;

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isAvailable() {
        return available;
    }
}
