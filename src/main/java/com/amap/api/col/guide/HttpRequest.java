package com.amap.api.col.guide;

import java.util.Map;

/**
 * A request for HttpFactory: its URL, query params, headers and body (a body makes it a POST).
 */
public abstract class HttpRequest {
    /**
     * Both are in milliseconds; left at 0, they mean no timeout in HttpFactory.
     */
    int connectionTimeout;
    int soTimeout;

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public abstract String getURL();

    /**
     * Null means no query params are added.
     */
    public Map<String, String> getParams() {
        return null;
    }

    public Map<String, String> getRequestHead() {
        return null;
    }

    public byte[] getBody() {
        return null;
    }
}
