package com.amap.api.col.guide;

/**
 * The push service's answer to a request: its code (0 for done), message and how many users it
 * reached at once.
 */
public class PushResponse {
    /**
     * PushHttpCall sets -1 when the answer has no errcode.
     */
    public int errcode;
    public String errmsg;
    public int delivered;
}
