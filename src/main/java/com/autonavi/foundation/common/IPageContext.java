/*
 * Lets a page set its result and start other pages, with or without a request code.
 */
package com.autonavi.foundation.common;

public interface IPageContext {
    void setResult(Page.ResultType resultType, PageBundle data);

    void startPage(Class cls, PageBundle bundle);

    void startPageForResult(Class cls, PageBundle bundle, int requestCode);
}
