/*
 * Describes one TTS HTTP request on top of BaseRequest, using the SDK info from TtsStateHolder: a
 * fixed URL and body, optional params that fall back to the base defaults, and headers set through
 * setHeaders.
 */
package com.amap.api.col.guide;

import android.content.Context;

import java.util.Map;

public class TtsRequest extends BaseRequest {
    String url = "";
    byte[] body = null;
    Context context = null;
    Map<String,String> params = null;
    Map<String,String> headers = null;

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public TtsRequest(Context context, String url, byte[] body, Map<String,String> params){
        super(context, TtsStateHolder.getSdkInfo());
        this.url = url;
        this.body=body;
        this.context=context;
        this.params = params;
    }

    @Override
    public byte[] getRawBody() {
        // Always null; the body is exposed only through getBody.
        return null;
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public Map<String, String> getParams() {
        if(params==null) {
            return super.getParams();
        }
        return params;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public Map<String, String> getRequestHead() {
        // Null until setHeaders is called.
        return headers;
    }

}
