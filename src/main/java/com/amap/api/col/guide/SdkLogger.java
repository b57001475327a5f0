/*
 * Info-level logging under tag SCTX; callers check enabled before calling.
 */
package com.amap.api.col.guide;

import android.util.Log;

public class SdkLogger {
    public static boolean enabled = false;

    public static void log(String message) {
        Log.i("SCTX", message);
    }
}
