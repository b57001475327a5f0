/*
 * Keeps each scheme's page class in a concurrent map, so registering and looking up pages from
 * different threads is allowed.
 */
package com.autonavi.business.bundle;

import com.autonavi.business.bundle.inter.IPageManifest;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's page manifest: the page class of each scheme.
 */
public class PageManifest implements IPageManifest {
    private final ConcurrentHashMap<String, Class> mPages = new ConcurrentHashMap<>();

    public void register(String scheme, Class cls) {
        mPages.put(scheme, cls);
    }

    @Override
    public Class getPage(String scheme) {
        // Only the text before the first question mark is the key. For example, "page?id=1" looks
        // up "page", and a null scheme gives null.
        return scheme == null ? null : mPages.get(scheme.split("\\?")[0]);
    }
}
