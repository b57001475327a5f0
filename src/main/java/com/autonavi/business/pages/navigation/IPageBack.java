/*
 * Declares back-navigation calls that take a list of schemes and the caller's page context and
 * return a boolean. Overloads also carry a result type and result data. The two AndStart forms add
 * one more scheme string.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.List;

public interface IPageBack {
    boolean back(List<String> schemes, IPageContext context);

    boolean backBefore(List<String> schemes, IPageContext context);

    boolean back(List<String> schemes, IPageContext context, Page.ResultType resultCode, PageBundle resultData);

    boolean backBefore(List<String> schemes, IPageContext context, Page.ResultType resultCode, PageBundle resultData);

    boolean backAndStart(List<String> schemes, IPageContext context, Page.ResultType resultCode, PageBundle resultData, String schemeForStart);

    boolean backBeforeAndStart(List<String> schemes, IPageContext context, Page.ResultType resultCode, PageBundle resultData, String defaultScheme);
}
