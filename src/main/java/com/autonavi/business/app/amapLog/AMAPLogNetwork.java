package com.autonavi.business.app.amapLog;

/**
 * 日志上传网络通道
 */
public class AMAPLogNetwork {
}
