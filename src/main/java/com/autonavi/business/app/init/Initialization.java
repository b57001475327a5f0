/*
 * Base for startup steps that receive the application to set up and report a non-null business
 * name.
 */
package com.autonavi.business.app.init;

import android.support.annotation.NonNull;

import com.autonavi.business.wing.WingApplication;

/**
 * 启动初始化项
 */
public abstract class Initialization {

    public abstract void doInitialization(WingApplication application);

    @NonNull
    abstract String getBizName();
}
