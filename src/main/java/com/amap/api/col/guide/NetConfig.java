package com.amap.api.col.guide;

public class NetConfig {
    /**
     * In milliseconds, so 15000 is 15 seconds.
     */
    public static int connectionTimeout = 15000;
    public static int soTimeout = 15000;
    /**
     * When set ("host:port"), replaces the host and port of every request's URL.
     */
    public static String host = null;
}
