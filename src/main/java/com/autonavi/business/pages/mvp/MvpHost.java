/*
 * Lets a host return the page context it works with.
 */
package com.autonavi.business.pages.mvp;

import com.autonavi.foundation.common.IPageContext;

public interface MvpHost {
    IPageContext getPageContext();
}
