/*
 * Holds the Application for code that has no Context; it is null until setApplication is called.
 */
package com.autonavi.amap.app;

import android.app.Application;

public final class AMapAppGlobal {
    private static volatile Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }
}
