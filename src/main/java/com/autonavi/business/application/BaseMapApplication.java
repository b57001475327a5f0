package com.autonavi.business.application;

import com.autonavi.business.app.init.ALC;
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
        AMapServiceManager.register(IMapSharedPreferences.class, name -> getSharedPreferences(name, MODE_PRIVATE));
        new ALC().doInitialization(this);
    }

    public abstract ApplicationConfig getApplicationConfig();

    public abstract boolean isSupportImmersive();
}
