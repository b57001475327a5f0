package com.amap.api.col.guide;

/**
 * An answer: body is rawBody as received, un-gzipped when the server gzipped it.
 */
public class HttpResponse {
    public byte[] body;
    public String contentType;
    /**
     * The same array as body when the answer was not gzipped.
     */
    public byte[] rawBody;
}
