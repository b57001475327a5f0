// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

public abstract class AIMLogoutListener {
    public abstract void OnSuccess();

    public abstract void OnFailure(AIMError error);
}
