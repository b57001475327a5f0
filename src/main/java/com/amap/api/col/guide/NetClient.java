/*
 * Sends an HttpRequest through the shared HttpFactory, first applying the NetConfig timeouts and
 * picking the secure transport when the static protocol is HTTPS. initClient sets up the factory
 * through HttpFactory.init(true).
 */
package com.amap.api.col.guide;

import com.amap.api.navi.enums.NetWorkingProtocol;

public class NetClient {
    /**
     * A global switch that every call reads, so changing it affects all later requests.
     */
    public static NetWorkingProtocol protocol = NetWorkingProtocol.HTTP;

    public static HttpResponse openConnection(boolean async,HttpRequest request) throws NetworkException {
        // A null request skips the timeout setup but is still passed on to the factory.
        if(request!=null) {
            request.setConnectionTimeout(NetConfig.connectionTimeout);
            request.setSoTimeout(NetConfig.soTimeout);
        }
        boolean secure = false;
        if(protocol == NetWorkingProtocol.HTTPS) {
            secure = true;
        }
        if(async) {
            return HttpFactory.getInstance().sendAsync(request, secure);
        }else {
            return HttpFactory.getInstance().send(request, secure);
        }
    }

    public static void initClient() {
        HttpFactory.init(true);
    }
}
