/*
 * Shared helpers for stepping back through the page stack. backTo and backBefore scan the stack
 * from the top with a caller-supplied equality check and pass a result to the page above the
 * landing page. They then start the landing page's class from the calling page, with a count of
 * the pages from the landing page up in the bundle. isAjx3PageEqual is the AJX check behind
 * PageBackAjx3Equal, and getAjxPath extracts the decoded path that PageBackImpl compares when
 * deciding whether to start another page. findClassByScheme looks up a page class in the page
 * manifest service.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3PageInterface;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.net.URLDecoder;
import java.util.ArrayList;

class PageBackUtil {

    private static final String TAG = "PageBackImpl";

    /**
     * 根据scheme查找对应的Page类
     */
    public static final Class findClassByScheme(String scheme) {
        // Returns null, after logging, when the manifest has no page for the scheme.
        IPageManifest manifest = AMapServiceManager.getService(IPageManifest.class);
        Class cls = manifest.getPage(scheme);
        if (cls == null) {
            Logs.e(TAG, "不存在Action为：" + scheme + "的Page");
        }

        return cls;
    }


    /**
     * 堆栈遍历，存在匹配页面则back
     */
    public static boolean backTo(IPageContext fromPage, String scheme,
                                 Page.ResultType result, PageBundle resultData,
                                 IPageBackEqual equaler) {
        if (TextUtils.isEmpty(scheme) || fromPage == null) {
            return false;
        }

        boolean isEqual = false;
        boolean isBack = false;

        ArrayList<IPageController> pageStacks = AMapPageUtil.getPagesStacks();
        if (pageStacks == null) {
            return false;
        }

        // 返回的页数包含匹配到的当前页
        int count = 1;
        IPageContext lastContext = null;
        Class targetPageCls = null;

        // Stack A, B, C with C on top and B matching ends with count 2, target class B and
        // lastContext C; a top-page match gives count 1 and no result.
        for (int i = pageStacks.size() - 1; i >= 0; i--, count++) {
            MvpHost  mvpPage = (MvpHost) pageStacks.get(i);
            IPageContext currentContext = mvpPage.getPageContext();
            // A null equaler matches nothing, so the call returns false.
            isEqual = equaler == null ? false : equaler.isEqual(scheme, currentContext);
            if (isEqual) {
                targetPageCls = currentContext.getClass();
                break;
            }
            lastContext = currentContext;
        }

        if (targetPageCls != null) {
            if (result != null && lastContext != null) {
                lastContext.setResult(result, resultData);
            }
            PageBundle bundle = new PageBundle();
            // count travels in the bundle flags together with the constant 4 when the matched
            // class is started from fromPage.
            bundle.setFlags(4, count);
            fromPage.startPage(targetPageCls, bundle);
            isBack = true;
        }
        return isBack;
    }

    public static boolean backBefore(IPageContext fromPage, String scheme,
                                     Page.ResultType result, PageBundle resultData,
                                     IPageBackEqual equaler) {
        if (TextUtils.isEmpty(scheme) || fromPage == null) {
            return false;
        }

        boolean isEqual = false;
        boolean isBack = false;

        ArrayList<IPageController> pageStacks = AMapPageUtil.getPagesStacks();
        if (pageStacks == null) {
            return false;
        }

        // 返回的页数包含匹配到的当前页
        int backCount = 1;
        IPageContext lastContext = null;
        Class targetPageCls = null;

        for (int i = pageStacks.size() - 1; i >= 0; i--, backCount++) {
            MvpHost pageController = (MvpHost) pageStacks.get(i);
            // Unlike backTo, lastContext is taken before the check, so the result goes to the
            // matched page, which sits directly above the landing page.
            lastContext = pageController.getPageContext();
            isEqual = equaler == null ? false : equaler.isEqual(scheme, lastContext);
            // A bottom-page match has nothing below it, so the loop ends without a target and
            // false is returned. Stack A, B, C with B matching gives backCount 3 and lands on A.
            if (isEqual && i > 0) {
                backCount++;
                MvpHost  mvpPagePrev = (MvpHost) pageStacks.get(--i);
                targetPageCls = mvpPagePrev.getPageContext().getClass();
                break;
            }
        }

        if (targetPageCls != null) {
            if (lastContext != null && result != null) {
                lastContext.setResult(result, resultData);
            }

            PageBundle bundle = new PageBundle();
            bundle.setFlags(4, backCount);
            Logs.d("AmapPage","startPage index="+backCount);
            fromPage.startPage(targetPageCls, bundle);
            isBack = true;
        }
        return isBack;
    }

    /**
     * AJX页面比较
     */
    final static boolean isAjx3PageEqual(
            @NonNull IPageContext context,
            String path,
            String pageId) {
        boolean isEqual = false;
        // Non-AJX pages never match. If both path and page id are given, both must equal the
        // page's values; if only one is given, only it is compared; if neither is given, the
        // result is false.
        if (context instanceof Ajx3PageInterface) {
            Ajx3PageInterface ajxPageInterface = (Ajx3PageInterface) context;
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pageId)) {
                isEqual = pageId.equals(ajxPageInterface.getAjxPageId())
                        && path.equals(ajxPageInterface.getAjx3Url());
            } else if (!TextUtils.isEmpty(pageId) && TextUtils.isEmpty(path)) {
                isEqual = pageId.equals(ajxPageInterface.getAjxPageId());
            } else if (!TextUtils.isEmpty(path) && TextUtils.isEmpty(pageId)) {
                isEqual = path.equals(ajxPageInterface.getAjx3Url());
            }
        }

        return isEqual;
    }


    static String getAjxPath(String schemeAjx) {
        if(schemeAjx == null) {
            return null;
        }
        String path = null;
        if (schemeAjx.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && schemeAjx.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
            String params = schemeAjx.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
            if (null == params) {
                return null;
            }

            String[] split = params.split("&");
            if (null == split || split.length <= 0) {
                return null;
            }

            for (String attr : split) {
                // The first path= entry wins here, while PageBackAjx3Equal keeps the last one.
                if (attr.startsWith("path=")) {
                    path = attr.substring("path=".length());
                    break;
                }
            }
        }
        return !TextUtils.isEmpty(path) ? URLDecoder.decode(path) : path;
    }
}
