package com.autonavi.business.pages.fragmentcontainer.page.utils;

import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;

/**
 * The page stack, bottom first.
 */
public final class AMapPageUtil {
    /**
     * The bundle flag whose value is the number of pages to go back, counting the target.
     */
    public static final int FLAG_BACK_COUNT = 4;

    /**
     * Holds only Page instances, because startPage casts every entry back to Page.
     */
    private static final ArrayList<IPageController> sPagesStacks = new ArrayList<>();

    /**
     * Returns the stack itself, not a copy.
     */
    public static ArrayList<IPageController> getPagesStacks() {
        return sPagesStacks;
    }

    /**
     * Puts a new page of cls on top; with FLAG_BACK_COUNT n no page opens, and the n - 1 pages
     * above the target close instead.
     */
    public static synchronized void startPage(Class cls, PageBundle bundle, int requestCode) {
        // A null bundle or an unset flag reads as 0, which opens a page.
        int backCount = bundle == null ? 0 : bundle.getFlag(FLAG_BACK_COUNT);
        if (backCount > 0) {
            // Example: stack A B C D with back count 3 closes D, then C, leaving B on top. Back
            // count 1 closes nothing. The loop stops early if the stack runs out.
            for (int i = 1; i < backCount && !sPagesStacks.isEmpty(); i++) {
                Page closed = (Page) sPagesStacks.remove(sPagesStacks.size() - 1);
                // Each closed page hands its result to the page now beneath it: D to C, then C to
                // B.
                closed.finish(sPagesStacks.isEmpty() ? null : (Page) sPagesStacks.get(sPagesStacks.size() - 1));
            }
            return;
        }
        try {
            // Needs an accessible no-argument constructor. A class that is not a Page throws
            // ClassCastException, which is not wrapped.
            Page page = (Page) cls.newInstance();
            // Arguments are set before the page joins the stack.
            page.setArguments(bundle, requestCode);
            sPagesStacks.add(page);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not a page: " + cls, e);
        }
    }
}
