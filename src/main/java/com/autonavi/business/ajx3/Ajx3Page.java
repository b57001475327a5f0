package com.autonavi.business.ajx3;

import com.autonavi.foundation.common.Page;

/**
 * The page that shows the AJX script page of its bundle's url.
 */
public class Ajx3Page extends Page implements Ajx3PageInterface {

    @Override
    public String getAjxPageId() {
        // Null when the page has no arguments or they hold no "pageId".
        return getArguments() == null ? null : getArguments().getString("pageId");
    }

    @Override
    public String getAjx3Url() {
        // Null when the page has no arguments or they hold no "url".
        return getArguments() == null ? null : getArguments().getString("url");
    }
}
