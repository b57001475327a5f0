// Stand-in for the app monitor SDK's MeasureSet: the names of a point's measures.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    public final List<String> measures = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public void addMeasure(String name) {
        measures.add(name);
    }
}
