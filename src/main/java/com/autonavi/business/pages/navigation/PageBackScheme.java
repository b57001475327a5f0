/*
 * Maps native page schemes to AJX schemes that callers then use in their place, and holds the AJX
 * scheme prefix the navigation code tests against.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.Nullable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * <br> action 映射URL</br>
 */
public class PageBackScheme {
    public static final String AJX_SCHEME_HEAD = "feibaoyyd://ajx?";
    public static final String AJX_SCHEME = AJX_SCHEME_HEAD + "path=";
    public static final String AJX_SCHEME_PAGEID = AJX_SCHEME_HEAD + "pageid=";
    // 车辆选择页
    public static final String CAR_SELECT = "feibaoyyd://drive/vehicleSelect";
    // 问题反馈定位页
    public static final String FEEDBACK_LOCATION = "feibaoyyd://feedback/location";
    // 扫描码
    public static final String QR_SCAN = "feibaoyyd://qrscan/mainView";

    /**
     * Keys are matched exactly, so a native scheme with a query string, or QR_SCAN, which has no
     * entry, gives null from the lookup.
     */
    private static Map<String, String> sScheme = new HashMap<>();

    static {
        // The page path is URL-encoded so that it stays one query value; getAjxPath decodes it
        // back.
        sScheme.put(CAR_SELECT, PageBackScheme.AJX_SCHEME + URLEncoder.encode("path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js"));
        sScheme.put(FEEDBACK_LOCATION, PageBackScheme.AJX_SCHEME + URLEncoder.encode("path://amap_lifeservice/src/feedback/FeedbackLocation.page.js"));
    }

    @Nullable
    public static String getAjxSchemeByNativeScheme(String scheme) {
        if (scheme == null) {
            return null;
        }

        return sScheme.get(scheme);
    }
}
