// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public interface AIMUtListener {
    void OnSuccessReport(String module, String monitorPoint, HashMap<String, String> args);

    void OnFailReport(String module, String monitorPoint, int errorCode, String errorMsg, HashMap<String, String> args);

    void OnCountReport(String module, String monitorPoint, double value, HashMap<String, String> args);

    void OnStatRegister(String module, String monitorPoint, ArrayList<String> dimensions, ArrayList<String> measures);

    void OnStatReport(String module, String monitorPoint, HashMap<String, String> dimensions, HashMap<String, Double> measures);
}
