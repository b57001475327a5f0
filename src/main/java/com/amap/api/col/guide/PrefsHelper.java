/*
 * Reads and writes typed values in one private preferences file, so all callers share one key
 * space; DeviceInfo keeps its install id here. The read helpers fall back to false, null or 0 for
 * a missing key, and writes use apply, which updates memory at once and saves to disk later.
 */
package com.amap.api.col.guide;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The navigation voice's settings, on one preferences file.
 */
public class PrefsHelper {
    public static final String FILE = "amap_navi_tts";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static boolean getFlag(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static String readString(Context context, String key) {
        return getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply reports no failed write, unlike commit.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static int readInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
