// Stand-in for the navigation core's manager, an engine that is not rebuilt: it keeps what it is
// given (network answers and the car-hailing type), for the caller to read.
package com.autonavi.amap.navicore;

import java.util.concurrent.LinkedBlockingQueue;

public class AMapNaviCoreManager {
    public final LinkedBlockingQueue<NetworkResult> networkResults = new LinkedBlockingQueue<>();
    public volatile int onlineCarHailingType = -1;

    public void networkCallback(int requestId, int status, byte[] body) {
        networkResults.add(new NetworkResult(requestId, status, body));
    }

    public void setOnlineCarHailingType(int type) {
        onlineCarHailingType = type;
    }

    public static final class NetworkResult {
        public final int requestId;
        public final int status;
        public final byte[] body;

        NetworkResult(int requestId, int status, byte[] body) {
            this.requestId = requestId;
            this.status = status;
            this.body = body;
        }
    }
}
