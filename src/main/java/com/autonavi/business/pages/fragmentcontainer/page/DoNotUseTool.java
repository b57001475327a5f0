package com.autonavi.business.pages.fragmentcontainer.page;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.PageBundle;

public final class DoNotUseTool {

    /**
     * Opens the page that the manifest registers for the intent's scheme on top of the stack; an
     * AJX page gets the scheme's path as its url and its pageid.
     */
    public static void startScheme(Intent intent) {
        Uri uri = intent.getData();
        // The manifest ignores the query, so only the text before "?" chooses the page.
        Class cls = AMapServiceManager.getService(IPageManifest.class).getPage(uri.toString());
        if (cls == null) {
            return;
        }
        PageBundle bundle = new PageBundle();
        // Android reads query parameters only from hierarchical URIs and throws on opaque ones. An
        // opaque URI's page opens with an empty bundle.
        if (uri.isHierarchical()) {
            bundle.putString("url", uri.getQueryParameter("path"));
            bundle.putString("pageId", uri.getQueryParameter("pageid"));
        }
        // Request code -1: the page is started without waiting for a result.
        AMapPageUtil.startPage(cls, bundle, -1);
    }
}
