/*
 * Stores the Application in AMapAppGlobal once the framework's own onCreate has run, so later code
 * can reach it globally.
 */
package com.autonavi.business.wing;

import android.app.Application;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * 应用容器：启动后全局可取到 Application
 */
public class WingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AMapAppGlobal.setApplication(this);
    }
}
