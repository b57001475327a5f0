package com.autonavi.business.bundle.inter;

/**
 * Fetched from AMapServiceManager under this interface type.
 */
public interface IPageManifest {
    /**
     * The page class registered for the scheme, its query left aside; null when none is.
     */
    Class getPage(String scheme);
}
