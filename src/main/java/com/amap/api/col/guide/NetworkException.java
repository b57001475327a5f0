/*
 * The checked exception of HttpFactory's sends, carrying the underlying failure as its cause.
 */
package com.amap.api.col.guide;

public class NetworkException extends Exception {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
