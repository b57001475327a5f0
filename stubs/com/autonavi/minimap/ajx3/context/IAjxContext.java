// Stand-in for the script engine's page context, a plain stand-in for the engine that hosts the
// view; a run or a test hands in its own.
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

public interface IAjxContext {
    /**
     * The page's Activity.
     */
    Context getNativeContext();

    /**
     * Tells the page's script of an event of a node.
     */
    void invokeJsEvent(int nodeId, String event, String data);
}
