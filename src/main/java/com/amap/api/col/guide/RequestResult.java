package com.amap.api.col.guide;

/**
 * A network answer for the core: its request id and body (null when the request failed).
 */
public class RequestResult {
    /**
     * Fixed at construction; callers test body for null to tell a failure.
     */
    public final int requestId;
    public final byte[] body;

    public RequestResult(int requestId, byte[] body) {
        this.requestId = requestId;
        this.body = body;
    }
}
