package com.amap.api.col.guide;

import android.content.Context;

import com.autonavi.business.application.BaseMapApplication;

public class ApiKeyProvider {

    /**
     * The open SDK key of the application's config.
     */
    public static String getApiKey(Context context) {
        // Throws ClassCastException unless the application object is a BaseMapApplication.
        return ((BaseMapApplication) context.getApplicationContext()).getApplicationConfig().getAmapOpenSdkKey();
    }
}
