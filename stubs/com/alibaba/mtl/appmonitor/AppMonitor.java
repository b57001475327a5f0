// Stand-in for the app monitor SDK: records what it is given, a line each, in records.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppMonitor {
    /**
     * Each call only appends a text line here and nothing is uploaded, unlike the real monitor
     * SDK, which sends what it is given on to its service.
     */
    public static final List<String> records = new CopyOnWriteArrayList<>();

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        records.add("register " + module + "/" + point + " " + measures.measures + " " + dimensions.dimensions);
    }

    public static class Alarm {
        public static void commitSuccess(String module, String point, String arg) {
            records.add("success " + module + "/" + point + " " + arg);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            records.add("fail " + module + "/" + point + " " + arg + " " + errorCode + " " + errorMsg);
        }
    }

    public static class Counter {
        public static void commit(String module, String point, String arg, double value) {
            records.add("count " + module + "/" + point + " " + arg + " " + value);
        }
    }

    public static class Stat {
        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures) {
            records.add("stat " + module + "/" + point + " " + dimensions.values + " " + measures.values);
        }
    }
}
