package com.autonavi.foundation.utils;

import java.io.File;

import com.autonavi.amap.app.AMapAppGlobal;

public final class FileUtil {

    /**
     * The app's external files folder, or "" when there is none.
     */
    public static String getAppSDCardFileDir() {
        File dir = AMapAppGlobal.getApplication().getExternalFilesDir(null);
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
