/*
 * Lets callers read a page's AJX page id and script URL.
 */
package com.autonavi.business.ajx3;

public interface Ajx3PageInterface {
    String getAjxPageId();

    String getAjx3Url();
}
