// Stand-in for the script engine's view property, a plain stand-in for the engine that hosts the
// view: it holds the view and its page's script context, and the view's id is its node id.
package com.autonavi.minimap.ajx3.widget.property;

import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;

public class BaseProperty<T extends View> {
    protected final T mView;
    protected final IAjxContext mAjxContext;

    public BaseProperty(T view, IAjxContext context) {
        mView = view;
        mAjxContext = context;
    }

    /**
     * The attributes that every view has; the engine applies them, and the stand-in has none.
     */
    protected void updateAttribute(String key, Object value) {
    }

    public int getNodeId() {
        return mView.getId();
    }
}
