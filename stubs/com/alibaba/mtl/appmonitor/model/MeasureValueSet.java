// Stand-in for the app monitor SDK's MeasureValueSet: a report's measure values.
package com.alibaba.mtl.appmonitor.model;

import java.util.Map;
import java.util.TreeMap;

public class MeasureValueSet {
    public final Map<String, Double> values = new TreeMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public void setValue(String name, double value) {
        values.put(name, value);
    }
}
