/*
 * Tests whether a page context matches a scheme.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;

public interface IPageBackEqual {
    boolean isEqual(String scheme, IPageContext context);
}
