package com.amap.api.col.guide;

import android.content.Context;

/**
 * Strings kept in the app's preferences, by file and key.
 */
public class PrefsStore {

    public static String getString(Context context, String file, String key) {
        // Null when the key is absent; the private file is created on first use.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply writes to disk in the background.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
