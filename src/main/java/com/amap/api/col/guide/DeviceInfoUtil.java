/*
 * Builds a device-description string and the signing values of a request: a millisecond timestamp
 * and an MD5 scode over package, timestamp and params.
 */
package com.amap.api.col.guide;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class DeviceInfoUtil {

    public static String getXInfo(Context context) {
        // Locale.US keeps the %d digits ASCII whatever the device locale is.
        return String.format(Locale.US, "model=%s&manufacturer=%s&os=Android&osversion=%d&package=%s",
                Build.MODEL, Build.MANUFACTURER, Build.VERSION.SDK_INT, context.getPackageName());
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * MD5 of "package:timestamp:params", in hex.
     */
    public static String getScode(Context context, String timestamp, String params) {
        return md5(context.getPackageName() + ":" + timestamp + ":" + params);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so byte 0x0a gives "0a" and a 16-byte digest always
                // gives 32 lowercase hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Rethrown unchecked so callers need not catch a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
