// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

public abstract class AIMLogHandler {
    public abstract void OnLog(int level, String logMessage);
}
