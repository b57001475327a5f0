package com.autonavi.foundation.common;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;

/**
 * A page on the page stack. The result it is given through setResult goes to the page below it
 * when it closes.
 */
public class Page implements IPageContext, IPageController, MvpHost {

    public enum ResultType {
        NONE,
        OK,
        CANCEL
    }

    private PageBundle mArguments;
    /**
     * Stays -1 for pages opened by startPage. Handed back unchanged in onResult.
     */
    int mRequestCode = -1;
    /**
     * Null until setResult is called, and while null, finish hands nothing down. NONE is a real
     * value, so setResult(NONE, ...) still delivers.
     */
    ResultType mResultType;
    PageBundle mResultData;

    public PageBundle getArguments() {
        return mArguments;
    }

    public void setArguments(PageBundle arguments, int requestCode) {
        mArguments = arguments;
        mRequestCode = requestCode;
    }

    @Override
    public IPageContext getPageContext() {
        return this;
    }

    @Override
    public void setResult(ResultType resultType, PageBundle data) {
        mResultType = resultType;
        mResultData = data;
    }

    @Override
    public void startPage(Class cls, PageBundle bundle) {
        AMapPageUtil.startPage(cls, bundle, -1);
    }

    @Override
    public void startPageForResult(Class cls, PageBundle bundle, int requestCode) {
        AMapPageUtil.startPage(cls, bundle, requestCode);
    }

    /**
     * Called when the page above closes with a result.
     */
    protected void onResult(int requestCode, ResultType resultType, PageBundle data) {
    }

    /**
     * Closes this page, handing its result to the page below.
     */
    public void finish(Page below) {
        // Does not touch the stack: AMapPageUtil removes this page before calling finish. No
        // result reaches anyone when this is the bottom page.
        if (below != null && mResultType != null) {
            below.onResult(mRequestCode, mResultType, mResultData);
        }
    }
}
