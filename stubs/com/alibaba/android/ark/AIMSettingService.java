// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

import java.util.ArrayList;

/**
 * The engine's settings; Start needs an app key.
 */
public class AIMSettingService {
    String appKey;
    AIMAuthTokenCallback tokenCallback;

    public void SetDataPath(String path) {
    }

    public void SetAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void SetAppName(String name) {
    }

    public void SetAppVersion(String version) {
    }

    public void SetDeviceId(String deviceId) {
    }

    public void SetDeviceName(String name) {
    }

    public void SetDeviceType(String type) {
    }

    public void SetOSName(String name) {
    }

    public void SetOSVersion(String version) {
    }

    public void SetDeviceLocale(String locale) {
    }

    public void SetTimeZone(String timeZone) {
    }

    public void SetAuthTokenCallback(AIMAuthTokenCallback callback) {
        this.tokenCallback = callback;
    }

    public void SetLonglinkServerAddress(String address) {
    }

    public void SetMediaHost(ArrayList<AIMMediaHost> hosts) {
    }

    public void SetFileUploadServerAddress(String address) {
    }

    public void SetLongLinkConnectionType(AIMConnectionType type) {
    }
}
