package com.amap.api.col.guide;

import java.util.LinkedHashMap;

/**
 * Headers of the push link, in the order added.
 */
public class RequestHeaders extends LinkedHashMap<String, String> {
    /**
     * A repeated name replaces the earlier value but keeps its first position.
     */
    public void add(String name, String value) {
        put(name, value);
    }
}
