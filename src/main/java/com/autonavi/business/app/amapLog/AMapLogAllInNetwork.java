package com.autonavi.business.app.amapLog;

/**
 * 全量日志上传网络通道
 */
public class AMapLogAllInNetwork {
}
