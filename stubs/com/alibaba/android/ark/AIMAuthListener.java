// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

public interface AIMAuthListener {
    void OnConnectionStatusChanged(AIMConnectionStatus status);

    void OnGetAuthCodeFailed(int errorCode, String reason);

    void OnKickout(String reason);

    void OnDeviceStatus(int oldStatus, int newStatus, int appVersionCode, long buildVersion);

    void OnMainServerCookieRefresh(String serverCookie);
}
