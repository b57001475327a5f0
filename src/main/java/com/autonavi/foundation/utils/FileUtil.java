package com.autonavi.foundation.utils;

import android.content.Context;

import java.io.File;

import com.autonavi.amap.app.AMapAppGlobal;

public final class FileUtil {

    /**
     * The app's external files folder, or "" when there is none.
     */
    public static String getAppSDCardFileDir() {
        // Android returns null when shared storage is unavailable, hence the "" fallback.
        File dir = AMapAppGlobal.getApplication().getExternalFilesDir(null);
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /**
     * The map's data folder: the external files folder, else the internal one.
     */
    public static String getMapBaseStorage(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getFilesDir is internal storage and always present, so this never returns null.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
