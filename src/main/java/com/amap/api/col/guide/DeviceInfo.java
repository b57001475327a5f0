package com.amap.api.col.guide;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfo {

    /**
     * The platform's ANDROID_ID, read afresh on each call.
     */
    public static String getPreferredDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The hardware serial, or null where the platform keeps it back.
     */
    public static String getAlternateDeviceId(Context context) {
        String serial = Build.SERIAL;
        return Build.UNKNOWN.equals(serial) ? null : serial;
    }

    /**
     * A per-install id, made once and kept in the preferences.
     */
    public static String getFallbackDeviceId(Context context) {
        // The id lives under "tts_device_id" in PrefsHelper's file, so clearing the app's data
        // gives a new one.
        String id = PrefsHelper.readString(context, "tts_device_id");
        if (id == null) {
            id = UUID.randomUUID().toString();
            PrefsHelper.putString(context, "tts_device_id", id);
        }
        return id;
    }
}
