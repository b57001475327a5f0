// Stand-in for the app monitor SDK's DimensionValueSet: a report's dimension values.
package com.alibaba.mtl.appmonitor.model;

import java.util.Map;
import java.util.TreeMap;

public class DimensionValueSet {
    public final Map<String, String> values = new TreeMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public void setMap(Map<String, String> map) {
        values.putAll(map);
    }
}
