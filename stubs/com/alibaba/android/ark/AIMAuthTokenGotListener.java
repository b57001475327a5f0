// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

public interface AIMAuthTokenGotListener {
    void OnSuccess(String token);

    void OnFailure(int code, String reason);
}
