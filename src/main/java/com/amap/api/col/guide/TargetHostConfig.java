package com.amap.api.col.guide;

/**
 * hostMode 1 sends the speech engine to targetHost.
 */
public class TargetHostConfig {
    /**
     * Process-wide; with the default 0, targetHost is not used.
     */
    public static int hostMode = 0;
    public static String targetHost;
}
