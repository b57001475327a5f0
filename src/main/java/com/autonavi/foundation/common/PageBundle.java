/*
 * Holds a page start's values by string key and its integer flags by integer key, in two separate
 * maps.
 */
package com.autonavi.foundation.common;

import java.util.HashMap;

/**
 * Arguments of a page start, read back by the page that is started.
 */
public class PageBundle {
    private final HashMap<String, Object> mValues = new HashMap<>();
    private final HashMap<Integer, Integer> mFlags = new HashMap<>();

    public void setFlags(int flag, int value) {
        mFlags.put(flag, value);
    }

    public int getFlag(int flag) {
        Integer value = mFlags.get(flag);
        // An absent flag reads as 0, so a flag set to 0 and one never set look the same.
        return value == null ? 0 : value;
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        // A value stored under the key that is not a String reads as null rather than throwing.
        return value instanceof String ? (String) value : null;
    }

    public void putObject(String key, Object value) {
        mValues.put(key, value);
    }

    public Object getObject(String key) {
        return mValues.get(key);
    }
}
