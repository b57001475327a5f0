// Stand-in for the script engine's callback into a script page; the page hands in its own.
package com.autonavi.minimap.ajx3.core;

public interface JsFunctionCallback {
    void callback(Object... args);
}
