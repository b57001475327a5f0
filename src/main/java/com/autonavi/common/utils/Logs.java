/*
 * Forwards error and debug messages to Android's Log under the given tag.
 */
package com.autonavi.common.utils;

import android.util.Log;

public final class Logs {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
