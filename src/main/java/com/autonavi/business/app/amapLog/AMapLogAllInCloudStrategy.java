/*
 * Holds one cloud-control record string, given at construction and replaced by setCloudData.
 */
package com.autonavi.business.app.amapLog;

/**
 * 全量日志云控策略，持有云控记录
 */
public class AMapLogAllInCloudStrategy {
    private String mCloudData;

    public AMapLogAllInCloudStrategy(String cloudData) {
        mCloudData = cloudData;
    }

    public void setCloudData(String cloudData) {
        mCloudData = cloudData;
    }
}
