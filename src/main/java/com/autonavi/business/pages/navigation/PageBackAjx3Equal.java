/*
 * Decides whether a stacked page is the one an AJX scheme names: it pulls the path and pageid
 * values from the scheme's query, URL-decodes the non-empty ones and passes both to the shared AJX
 * comparison. A scheme without the AJX prefix leaves both values null, so it never matches.
 */
package com.autonavi.business.pages.navigation;

import android.text.TextUtils;

import com.autonavi.foundation.common.IPageContext;

import java.net.URLDecoder;

/**
 * Ajx页面前往条件
 */
public class PageBackAjx3Equal implements IPageBackEqual {
    @Override
    public boolean isEqual(String scheme, IPageContext context) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return false;
        }

        String path = null;
        String pageId = null;
        if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && scheme.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
            String params = scheme.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
            if (null == params) {
                return false;
            }

            String[] split = params.split("&");
            if (null == split || split.length <= 0) {
                return false;
            }

            // A repeated key keeps its last value; for example 'path=a%2Fb&pageid=7' yields path
            // a/b and page id 7.
            for (String attr : split) {
                if (attr.startsWith("path=")) {
                    path = attr.substring("path=".length());
                } else if (attr.startsWith("pageid=")) {
                    pageId = attr.substring("pageid=".length());
                }
            }
        }

        return PageBackUtil.isAjx3PageEqual(context,
                !TextUtils.isEmpty(path) ? URLDecoder.decode(path) : path,
                !TextUtils.isEmpty(pageId) ? URLDecoder.decode(pageId) : pageId);
    }
}
