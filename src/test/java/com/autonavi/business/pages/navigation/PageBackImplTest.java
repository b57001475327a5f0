/*
 * Tests PageBackImpl, which closes pages on the shared page stack back to the first page that one
 * of the given schemes matches. Each test starts from the stack A, B, C, D, with B started as a
 * ResultPage under request code 7 so it can receive results. Pages are named by ajx page id or,
 * for other pages, by class simple name, and the stack is checked as that list from bottom to top.
 * The variants return to the match, close it too (backBefore), pass a result to it, or open a new
 * page from a scheme afterwards.
 */
package com.autonavi.business.pages.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.bundle.PageManifest;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageBackImplTest {
    private final PageBackImpl pageBack = new PageBackImpl();

    /**
     * Keeps the last result type and data from onResult so a test can check what was delivered to
     * the page it returned to.
     */
    public static class ResultPage extends Ajx3Page {
        Page.ResultType resultType;
        PageBundle resultData;

        @Override
        protected void onResult(int requestCode, Page.ResultType type, PageBundle data) {
            resultType = type;
            resultData = data;
        }
    }

    public static class NativePage extends Page {
    }

    static String scheme(String name) {
        return "feibaoyyd://ajx?path=" + URLEncoder.encode("path://" + name + ".page.js") + "&pageid=" + name;
    }

    static void open(String name) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(scheme(name)));
        DoNotUseTool.startScheme(intent);
    }

    /**
     * An ajx page opened without a page id shows up as null.
     */
    static List<String> stack() {
        List<String> names = new ArrayList<>();
        for (IPageController page : AMapPageUtil.getPagesStacks()) {
            names.add(page instanceof Ajx3Page ? ((Ajx3Page) page).getAjxPageId() : page.getClass().getSimpleName());
        }
        return names;
    }

    /**
     * The top page is the last element of the stack list.
     */
    static IPageContext top() {
        ArrayList<IPageController> pages = AMapPageUtil.getPagesStacks();
        return (IPageContext) pages.get(pages.size() - 1);
    }

    @Before
    public void openPages() {
        // AMapPageUtil's stack is shared between tests, so it is emptied before each one.
        AMapPageUtil.getPagesStacks().clear();
        open("A");
        PageBundle bundle = new PageBundle();
        bundle.putString("url", "path://B.page.js");
        bundle.putString("pageId", "B");
        AMapPageUtil.startPage(ResultPage.class, bundle, 7);
        open("C");
        open("D");
    }

    @Test
    public void backToFirstMatchingScheme() {
        // Empty and null entries are skipped, X has no page, and the first matching entry in list
        // order wins, so B is kept on top even though A also matches; afterwards C is gone, and an
        // empty list finds nothing.
        assertTrue(pageBack.back(Arrays.asList("", null, scheme("X"), scheme("B"), scheme("A")), top()));
        assertEquals(Arrays.asList("A", "B"), stack());
        assertFalse(pageBack.back(Arrays.asList(scheme("C")), top()));
        assertFalse(pageBack.back(new ArrayList<>(), top()));
    }

    @Test
    public void backWithResultReachesTheMatch() {
        ResultPage b = (ResultPage) AMapPageUtil.getPagesStacks().get(1);
        PageBundle data = new PageBundle();
        data.putString("k", "v");
        // A scheme with only a page id matches B, and B's onResult gets the OK type and the
        // bundle.
        assertTrue(pageBack.back(Arrays.asList("feibaoyyd://ajx?pageid=B"), top(), Page.ResultType.OK, data));
        assertEquals(Arrays.asList("A", "B"), stack());
        assertSame(Page.ResultType.OK, b.resultType);
        assertEquals("v", b.resultData.getString("k"));
    }

    @Test
    public void backBeforeClosesTheMatch() {
        assertTrue(pageBack.backBefore(Arrays.asList(scheme("C")), top()));
        assertEquals(Arrays.asList("A", "B"), stack());
        // a match at the bottom has nothing below it
        assertFalse(pageBack.backBefore(Arrays.asList(scheme("A")), top(), Page.ResultType.OK, null));
        assertEquals(Arrays.asList("A", "B"), stack());
    }

    @Test
    public void pathAndPageIdMustBothMatch() {
        // With both parameters present, the path of B and the page id of C must match the same
        // page, so nothing matches; the path alone matches B.
        assertFalse(pageBack.back(Arrays.asList("feibaoyyd://ajx?path=" + URLEncoder.encode("path://B.page.js") + "&pageid=C"), top()));
        assertTrue(pageBack.back(Arrays.asList("feibaoyyd://ajx?path=" + URLEncoder.encode("path://B.page.js")), top()));
        assertEquals(Arrays.asList("A", "B"), stack());
    }

    @Test
    public void backAndStartOpensANewAjxPage() {
        // After returning to B the start scheme opens a page with no page id; its data parameter
        // becomes the jsData argument and __bv__ is appended to the page URL with "&".
        assertTrue(pageBack.backAndStart(Arrays.asList(scheme("B")), top(), null, null,
                "feibaoyyd://ajx?path=path%3A%2F%2FE.page.js&data=xyz&__bv__=2"));
        assertEquals(Arrays.asList("A", "B", null), stack());
        Ajx3Page e = (Ajx3Page) top();
        assertEquals("path://E.page.js&__bv__=2", e.getAjx3Url());
        assertEquals("xyz", e.getArguments().getObject("jsData"));

        // the page returned to is not started again
        assertTrue(pageBack.backBeforeAndStart(Arrays.asList("feibaoyyd://ajx?path=" + URLEncoder.encode(e.getAjx3Url())), top(), null, null, null));
        assertEquals(Arrays.asList("A", "B"), stack());
        // When the start scheme names the page returned to, A stays the only A rather than being
        // opened a second time.
        assertTrue(pageBack.backAndStart(Arrays.asList(scheme("A")), top(), null, null, scheme("A")));
        assertEquals(Arrays.asList("A"), stack());
    }

    @Test
    public void nativeSchemes() {
        ((PageManifest) AMapServiceManager.getService(IPageManifest.class)).register("feibaoyyd://native/page", NativePage.class);
        AMapPageUtil.startPage(NativePage.class, null, -1);
        PageBundle carSelect = new PageBundle();
        carSelect.putString("url", "path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js");
        AMapPageUtil.startPage(Ajx3Page.class, carSelect, -1);
        open("F");
        // CAR_SELECT matches the car select page by its path, so only F above it is closed.
        assertTrue(pageBack.back(Arrays.asList(PageBackScheme.CAR_SELECT), top()));
        assertEquals(Arrays.asList("A", "B", "C", "D", "NativePage", null), stack());
        // The query in the native scheme does not stop it matching the registration without one;
        // backBefore closes NativePage and the car page above it before G opens.
        assertTrue(pageBack.backBeforeAndStart(Arrays.asList("feibaoyyd://native/page?x=1"), top(), null, null, scheme("G")));
        assertEquals(Arrays.asList("A", "B", "C", "D", "G"), stack());
    }
}
