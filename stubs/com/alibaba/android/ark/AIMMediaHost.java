// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

public class AIMMediaHost {
    public final String name;
    public final String host;

    public AIMMediaHost(String name, String host) {
        this.name = name;
        this.host = host;
    }
}
