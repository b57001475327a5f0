/*
 * Wraps one private SharedPreferences file of the app, opened through the global Application, with
 * string and boolean reads that fall back to a default.
 */
package com.autonavi.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.amap.app.AMapAppGlobal;

public class MapSharePreference {

    public enum SharePreferenceName {
        ALC_Cloud_Config
    }

    private final SharedPreferences mPrefs;

    public MapSharePreference(SharePreferenceName name) {
        // The enum constant's name becomes the file name, so ALC_Cloud_Config opens the file
        // "ALC_Cloud_Config".
        this(name.name());
    }

    public MapSharePreference(String name) {
        // AMapAppGlobal must already hold the Application when this constructor runs.
        mPrefs = AMapAppGlobal.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public SharedPreferences sharedPrefs() {
        return mPrefs;
    }
}
