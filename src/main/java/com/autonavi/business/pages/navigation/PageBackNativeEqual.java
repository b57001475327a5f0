/*
 * Matches a page context whose runtime class is exactly the class PageBackUtil finds for the
 * scheme.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;

/**
 * 原生页面前往条件：页面类是 manifest 为 scheme 注册的类
 */
public class PageBackNativeEqual implements IPageBackEqual {
    @Override
    public boolean isEqual(String scheme, IPageContext context) {
        if (context == null) {
            return false;
        }
        Class cls = PageBackUtil.findClassByScheme(scheme);
        // Comparing classes by identity means a subclass never matches.
        return cls != null && cls == context.getClass();
    }
}
