/*
 * Goes back through the page stack to the first page that matches one of several schemes, trying
 * the schemes in list order and stopping at the first that succeeds. Each scheme is first swapped
 * for its AJX form when PageBackScheme maps it, and the AJX or native equality check is chosen by
 * the resulting prefix. The plain variants leave the stack walk to PageBackUtil. For AJX schemes
 * the two AndStart variants walk the stack themselves, so they keep the landing page's context,
 * and they then open a further scheme unless it names the page just reached.
 */
package com.autonavi.business.pages.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;
import java.util.List;

public class PageBackImpl implements IPageBack {

    /**
     * Returns true once a scheme matches a page on the stack and that page's class is started;
     * empty entries are skipped, and the result reflects only the last scheme tried, so a list
     * with no match gives false. This overload passes no result to the popped pages.
     */
    @Override
    public boolean back(List<String> schemes, IPageContext context) {
        boolean isBack = false;
        if (context == null || schemes == null || schemes.size() <= 0) {
            return false;
        } else {
            for (String scheme : schemes) {
                if (TextUtils.isEmpty(scheme)) {
                    continue;
                }

                // Only exact native schemes listed in PageBackScheme are rewritten; a null lookup
                // means the scheme is used as given.
                String ajxSchemeByNativeScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
                if (ajxSchemeByNativeScheme == null) {
                    ajxSchemeByNativeScheme = scheme;
                }

                if (ajxSchemeByNativeScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                    isBack = PageBackUtil.backTo(context, ajxSchemeByNativeScheme, null, null,
                            new PageBackAjx3Equal());
                } else {
                    isBack = PageBackUtil.backTo(context, ajxSchemeByNativeScheme, null, null,
                            new PageBackNativeEqual());
                }

                if (isBack) {
                    break;
                }
            }
        }

        return isBack;
    }

    /**
     * Same loop as back, but it lands on the page just below the matched one, so the matched page
     * is popped too; a match on the bottom page is not a success, and the next scheme is tried.
     */
    @Override
    public boolean backBefore(List<String> schemes, IPageContext context) {
        boolean isBack = false;
        if (context == null || schemes == null || schemes.size() <= 0) {
            return false;
        } else {
            for (String scheme : schemes) {
                if (TextUtils.isEmpty(scheme)) {
                    continue;
                }

                String ajxSchemeByNativeScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
                if (ajxSchemeByNativeScheme == null) {
                    ajxSchemeByNativeScheme = scheme;
                }

                if (ajxSchemeByNativeScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                    isBack = PageBackUtil.backBefore(context, ajxSchemeByNativeScheme, null, null,
                            new PageBackAjx3Equal());
                } else {
                    isBack = PageBackUtil.backBefore(context, ajxSchemeByNativeScheme, null, null,
                            new PageBackNativeEqual());
                }

                if (isBack) {
                    break;
                }
            }
        }

        return isBack;
    }

    /**
     * Like the first back, but when resultCode is not null the page directly above the match
     * receives resultCode and resultData before the return.
     */
    @Override
    public boolean back(List<String> schemes, IPageContext context, Page.ResultType resultCode, PageBundle resultData) {
        boolean isBack = false;
        if (context == null || schemes == null || schemes.size() <= 0) {
            return false;
        } else {
            for (String scheme : schemes) {
                if (TextUtils.isEmpty(scheme)) {
                    continue;
                }

                String ajxSchemeByNativeScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
                if (ajxSchemeByNativeScheme == null) {
                    ajxSchemeByNativeScheme = scheme;
                }

                if (ajxSchemeByNativeScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                    isBack = PageBackUtil.backTo(context, ajxSchemeByNativeScheme, resultCode, resultData,
                            new PageBackAjx3Equal());
                } else {
                    isBack = PageBackUtil.backTo(context, ajxSchemeByNativeScheme, resultCode, resultData,
                            new PageBackNativeEqual());
                }

                if (isBack) {
                    break;
                }
            }
        }

        return isBack;
    }

    /**
     * Like backBefore, with the result passed to the matched page itself, which is the one
     * directly above the landing page.
     */
    @Override
    public boolean backBefore(List<String> schemes, IPageContext context, Page.ResultType resultCode, PageBundle resultData) {
        boolean isBack = false;
        if (context == null || schemes == null || schemes.size() <= 0) {
            return false;
        } else {
            for (String scheme : schemes) {
                if (TextUtils.isEmpty(scheme)) {
                    continue;
                }

                String ajxSchemeByNativeScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
                if (ajxSchemeByNativeScheme == null) {
                    ajxSchemeByNativeScheme = scheme;
                }

                if (ajxSchemeByNativeScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                    isBack = PageBackUtil.backBefore(context, ajxSchemeByNativeScheme, resultCode, resultData,
                            new PageBackAjx3Equal());
                } else {
                    isBack = PageBackUtil.backBefore(context, ajxSchemeByNativeScheme, resultCode, resultData,
                            new PageBackNativeEqual());
                }

                if (isBack) {
                    break;
                }
            }
        }

        return isBack;
    }

    /**
     * Goes back as back does, then, if that worked, starts schemeForStart unless its page path
     * equals the one just reached. The return value reports only the back step, whether or not
     * anything was started.
     */
    @Override
    public boolean backAndStart(List<String> schemes, IPageContext context, Page.ResultType resultCode, PageBundle resultData, String schemeForStart) {
        boolean isBack = false;
        boolean isDefaultSchemeStarted = false;
        // Holds the matched page's context; only the AJX branch sets it, so after a native match
        // an AJX schemeForStart is launched through an Intent instead of from that page.
        IPageContext targetContext = null;
        // Page path of the scheme last tried: the decoded path parameter for AJX schemes, or the
        // part before '?' for native ones; it is compared with schemeForStart after the loop.
        String targetPagePath = null;
        String pagePath = null;
        if (context == null || schemes == null || schemes.size() <= 0) {
            return false;
        } else {
            for (String scheme : schemes) {
                if (TextUtils.isEmpty(scheme)) {
                    continue;
                }

                String ajxSchemeByNativeScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
                if (ajxSchemeByNativeScheme == null) {
                    ajxSchemeByNativeScheme = scheme;
                }

                if (ajxSchemeByNativeScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                    if (TextUtils.isEmpty(ajxSchemeByNativeScheme) ||
                            context == null) {
                        return false;
                    }

                    boolean isEqual = false;
                    IPageBackEqual equalImp = new PageBackAjx3Equal();
                    ArrayList<IPageController> pageStacks = AMapPageUtil.getPagesStacks();
                    // A missing stack ends the whole call with false, so schemeForStart is not
                    // started and later schemes are not tried.
                    if (pageStacks == null) {
                        return false;
                    }

                    // 返回的页数包含匹配到的当前页
                    int backCount = 1;
                    IPageContext lastContext = null;
                    Class targetPageCls = null;

                    // Scans from the top of the stack down; backCount counts the matched page plus
                    // every page above it. With stack A, B, C (C on top) and B matching, backCount
                    // ends at 2 and lastContext is C.
                    for (int i = pageStacks.size() - 1; i >= 0; i--, backCount++) {
                        // Every controller on the stack must be an MvpHost; any other type throws
                        // ClassCastException here.
                        MvpHost pageController = (MvpHost)pageStacks.get(i);
                        IPageContext pageContext = pageController.getPageContext();
                        isEqual = equalImp.isEqual(ajxSchemeByNativeScheme, pageContext);
                        if (isEqual) {
                            targetPageCls = pageContext.getClass();
                            targetContext = pageContext;
                            break;
                        }
                        lastContext = pageContext;
                    }

                    if (targetPageCls != null) {
                        // Only the page directly above the match receives the result; when the
                        // match is the top page, lastContext is null and nothing is set.
                        if (resultCode != null && lastContext != null) {
                            lastContext.setResult(resultCode, resultData);
                        }
                        PageBundle bundle = new PageBundle();
                        // backCount travels in the bundle flags together with the constant 4 when
                        // the matched class is started from the calling page.
                        bundle.setFlags(4, backCount);
                        context.startPage(targetPageCls, bundle);
                        isBack = true;
                    }

                    // Set whether or not a page matched, but only read after a success, when the
                    // loop has stopped on this scheme.
                    targetPagePath = PageBackUtil.getAjxPath(ajxSchemeByNativeScheme);
                } else {
                    isBack = PageBackUtil.backTo(context, ajxSchemeByNativeScheme, resultCode, resultData,
                            new PageBackNativeEqual());
                    String[] split = scheme.split("\\?");
                    if (split != null && split.length > 0) {
                        targetPagePath = split[0];
                    }
                }

                if (isBack) {
                    break;
                }
            }

            // 如果回到的页面和需要start的页面是同一页面 则不start
            if (!TextUtils.isEmpty(schemeForStart)) {
                if (schemeForStart.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                    pagePath = PageBackUtil.getAjxPath(schemeForStart);
                } else {
                    String[] split = schemeForStart.split("\\?");
                    if (split != null && split.length > 0) {
                        pagePath = split[0];
                    }
                }

                // If either path is empty, the pages count as different and the start goes ahead.
                if (!TextUtils.isEmpty(pagePath) && !TextUtils.isEmpty(targetPagePath)) {
                    isDefaultSchemeStarted = targetPagePath.equals(pagePath);
                }
            }

            if (isBack && !isDefaultSchemeStarted) {
                if (!TextUtils.isEmpty(schemeForStart)) {
                    // An AJX scheme opens a new Ajx3Page from the page just reached, with its path
                    // and data query values, which getQueryParameter returns decoded. Every other
                    // case, including an AJX scheme after a native back, goes through an Intent.
                    if(schemeForStart.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && targetContext != null) {
                        Uri uri = Uri.parse(schemeForStart);
                        String path = uri.getQueryParameter("path");
                        String data = uri.getQueryParameter("data");
                        // A non-empty __bv__ is appended to the url, so path p with __bv__ 3 gives
                        // 'p&__bv__=3'.
                        String bv = uri.getQueryParameter("__bv__");
                        if(!TextUtils.isEmpty(bv))
                            path = path+"&__bv__="+bv;
                        PageBundle bundle = new PageBundle();
                        bundle.putString("url", path);
                        bundle.putObject("jsData", data);
                        targetContext.startPageForResult(Ajx3Page.class, bundle, -1);
                    } else {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(schemeForStart));
                        DoNotUseTool.startScheme(intent);
                    }

                }
            }
        }

        return isBack;
    }

    /**
     * Mirror of backAndStart built on backBefore: the landing page is the one below the match, and
     * defaultScheme plays the part of schemeForStart.
     */
    @Override
    public boolean backBeforeAndStart(List<String> schemes, IPageContext context, Page.ResultType resultCode, PageBundle resultData, String defaultScheme) {
        boolean isBack = false;
        boolean isDefaultSchemeStarted = false;
        IPageContext targetContext = null;
        String targetPagePath = null;
        String pagePath = null;
        if (context == null || schemes == null || schemes.size() <= 0) {
            return false;
        } else {
            for (String scheme : schemes) {
                if (TextUtils.isEmpty(scheme)) {
                    continue;
                }

                String ajxSchemeByNativeScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
                if (ajxSchemeByNativeScheme == null) {
                    ajxSchemeByNativeScheme = scheme;
                }

                if (ajxSchemeByNativeScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                    boolean isEqual = false;
                    IPageBackEqual equalImp = new PageBackAjx3Equal();

                    ArrayList<IPageController> pageStacks = AMapPageUtil.getPagesStacks();
                    if (pageStacks == null) {
                        return false;
                    }

                    // 返回的页数包含匹配到的当前页
                    int backCount = 1;
                    Class targetPageCls = null;
                    IPageContext lastContext = null;

                    // Stack A, B, C with B matching lands on A with backCount 3, since backCount
                    // is raised once more for the step below the match; lastContext is then B.
                    for (int i = pageStacks.size() - 1; i >= 0; i--, backCount++) {
                        MvpHost  mvpPage = (MvpHost) pageStacks.get(i);
                        IPageContext currentContext = mvpPage.getPageContext();
                        // lastContext is set before the check, so after a match it is the matched
                        // page itself, and that page receives the result.
                        lastContext = currentContext;
                        isEqual = equalImp.isEqual(ajxSchemeByNativeScheme, currentContext);
                        if (isEqual) {
                            // A match on the bottom page leaves no page below it, so the loop
                            // stops with no target, this scheme reports failure and the next
                            // scheme is tried.
                            if (i > 0) {
                                backCount++;
                                MvpHost  mvpPagePrev = (MvpHost) pageStacks.get(--i);
                                // targetContext is the landing page, from which an AJX
                                // defaultScheme is later opened.
                                targetContext = mvpPagePrev.getPageContext();
                                targetPageCls = targetContext.getClass();
                            }
                            break;
                        }
                    }

                    if (targetPageCls != null) {
                        if (lastContext != null && resultCode != null) {
                            lastContext.setResult(resultCode, resultData);
                        }

                        PageBundle bundle = new PageBundle();
                        bundle.setFlags(4, backCount);
                        context.startPage(targetPageCls, bundle);
                        isBack = true;
                    }

                    targetPagePath = PageBackUtil.getAjxPath(ajxSchemeByNativeScheme);
                } else {
                    isBack = PageBackUtil.backBefore(context, ajxSchemeByNativeScheme, resultCode, resultData,
                            new PageBackNativeEqual());
                    String[] split = scheme.split("\\?");
                    if (split != null && split.length > 0) {
                        targetPagePath = split[0];
                    }
                }

                if (isBack) {
                    break;
                }
            }

            if (!TextUtils.isEmpty(defaultScheme)) {
                if (defaultScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                    pagePath = PageBackUtil.getAjxPath(defaultScheme);
                } else {
                    String[] split = defaultScheme.split("\\?");
                    if (split != null && split.length > 0) {
                        pagePath = split[0];
                    }
                }

                if (!TextUtils.isEmpty(pagePath) && !TextUtils.isEmpty(targetPagePath)) {
                    isDefaultSchemeStarted = targetPagePath.equals(pagePath);
                }
            }

            if (isBack && !isDefaultSchemeStarted) {
                if(!TextUtils.isEmpty(defaultScheme)) {
                    // Same start rules as in backAndStart; only an AJX match sets targetContext.
                    if(defaultScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && targetContext != null) {
                        Uri uri = Uri.parse(defaultScheme);
                        String path = uri.getQueryParameter("path");
                        String data = uri.getQueryParameter("data");
                        String bv = uri.getQueryParameter("__bv__");
                        if(!TextUtils.isEmpty(bv))
                            path = path+"&__bv__="+bv;
                        PageBundle bundle = new PageBundle();
                        bundle.putString("url", path);
                        bundle.putObject("jsData", data);
                        targetContext.startPageForResult(Ajx3Page.class, bundle, -1);
                    } else {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(defaultScheme));
                        DoNotUseTool.startScheme(intent);
                    }
                }
            }
        }

        return isBack;
    }

}
