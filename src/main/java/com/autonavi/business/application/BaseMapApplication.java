/*
 * Sets up the app at process start: it registers a SharedPreferences provider and a page manifest
 * with AMapServiceManager, then runs ALC's initialization with this application. The manifest
 * sends the ajx scheme URL to Ajx3Page. Registration comes first, so both services are in place
 * when that initialization runs.
 */
package com.autonavi.business.application;

import android.content.SharedPreferences;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.app.init.ALC;
import com.autonavi.business.bundle.PageManifest;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.map.sp.IMapSharedPreferences;
import com.autonavi.business.wing.WingApplication;
import com.autonavi.foundation.common.AMapServiceManager;

/**
 * 应用基类：启动时执行初始化项
 */
public abstract class BaseMapApplication extends WingApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AMapServiceManager.register(IMapSharedPreferences.class, new IMapSharedPreferences() {
            @Override
            public SharedPreferences getSharedPreferences(String name) {
                // Each name maps to the app's private preference file of that name.
                return BaseMapApplication.this.getSharedPreferences(name, MODE_PRIVATE);
            }
        });
        PageManifest manifest = new PageManifest();
        manifest.register("feibaoyyd://ajx", Ajx3Page.class);
        AMapServiceManager.register(IPageManifest.class, manifest);
        new ALC().doInitialization(this);
    }

    public abstract ApplicationConfig getApplicationConfig();

    public abstract boolean isSupportImmersive();
}
