package com.amap.api.col.guide;

/**
 * The push SDK's settings; the custom-server fields point the push connection at another server.
 */
public class SdkConfig {
    public static String userAgent = "AMAP_SDK_Android_SCTX_3.6.0";
    /**
     * Process-wide static settings, shared by every connection.
     */
    public static boolean customServerEnabled = false;
    /**
     * "host:port" of the push service's commands.
     */
    public static String customPushHost;
    public static String customPushAppName;
    public static String customKeepAliveUrl;
}
