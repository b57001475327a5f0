// Stand-in for the app monitor SDK's DimensionSet: the names of a point's dimensions.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    public final List<String> dimensions = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public void addDimension(String name) {
        dimensions.add(name);
    }
}
