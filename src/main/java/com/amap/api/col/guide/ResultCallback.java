/*
 * Carries one integer result code back to the caller.
 */
package com.amap.api.col.guide;

public interface ResultCallback {
    void onResult(int code);
}
