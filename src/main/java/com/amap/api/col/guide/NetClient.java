package com.amap.api.col.guide;

import com.amap.api.navi.enums.NetWorkingProtocol;

/**
 * Applies the shared timeouts to each request. The protocol field decides whether the factory
 * sends it securely.
 */
public class NetClient {
    public static NetWorkingProtocol protocol = NetWorkingProtocol.HTTP;

    public static HttpResponse openConnection(boolean asyn,HttpRequest bytesRequest) throws NetworkException {
        // A null request skips the timeout setup but is still passed to the factory.
        if(bytesRequest!=null) {
            bytesRequest.setConnectionTimeout(NetConfig.connectionTimeout);
            bytesRequest.setSoTimeout(NetConfig.soTimeout);
        }
        boolean secure = false;
        if(protocol == NetWorkingProtocol.HTTPS) {
            secure = true;
        }
        if(asyn) {
            return HttpFactory.getInstance().sendAsync(bytesRequest, secure);
        }else {
            return HttpFactory.getInstance().send(bytesRequest, secure);
        }
    }

    public static void initClient() {
        HttpFactory.init(true);
    }
}
