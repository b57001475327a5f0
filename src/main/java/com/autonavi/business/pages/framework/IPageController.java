package com.autonavi.business.pages.framework;

/**
 * An entry of the page stack.
 */
public interface IPageController {
}
