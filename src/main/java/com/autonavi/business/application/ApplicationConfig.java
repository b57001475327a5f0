/*
 * Holds the keys and ids for push, sharing, instant messaging and the open SDK that the
 * application sets and other code reads. Each getter replaces a missing value with a fallback and
 * stores it in the field. Most getters log an error once and store "" when the field is null.
 * emAppKey falls back to a fixed default string instead. amapOpenSdkKey falls back without logging
 * whenever the value is empty, not only when it is null.
 */
package com.autonavi.business.application;

import android.text.TextUtils;

import com.autonavi.common.utils.Logs;

/**
 * @desc apk参数配置
 * 提供getter setter方法
 */
public class ApplicationConfig {

    /**
     * Tag used for the Logs.e messages the getters write.
     */
    private static final String TAG = "ApplicationConfig";
    /**
     * 环信APPKEY
     */
    private String emAppKey;
    /**
     * 阿里云推送
     */
    private String cloudPushAppKey;
    private String cloudPushAppSecret;
    /**
     * 小米推送
     */
    private String xiaomiPushId;
    private String xiaomiPushKey;
    /**
     * Oppo推送
     */
    private String oppoPushKey;
    private String oppoPushSecret;
    /**
     * 微信分享
     */
    private String wechatAppId;
    /**
     * 腾讯分享
     */
    private String tecentAppId;
    /**
     * 钉钉分享
     */
    private String dingTalkAppId;
    /**
     * app后台服务key
     */
    private String amapOpenSdkKey;

    /**
     * The first read of a null field logs and stores "", so later reads return "" silently.
     * Setting null again makes the next read log once more.
     */
    public String getDingTalkAppId() {
        if (dingTalkAppId == null) {
            Logs.e(TAG, "DingTalkAppId must not null!");
            dingTalkAppId = "";
        }
        return dingTalkAppId;
    }

    /**
     * Null is accepted here; the matching getter converts it on the next read.
     */
    public void setDingTalkAppId(String dingTalkAppId) {
        this.dingTalkAppId = dingTalkAppId;
    }


    /**
     * Same null-to-"" pattern as getDingTalkAppId, and it applies to each getter below except
     * getEmAppKey and getAmapOpenSdkKey.
     */
    public String getWechatAppId() {
        if (wechatAppId == null) {
            Logs.e(TAG, "WechatAppId must not null!");
            wechatAppId = "";
        }
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getTecentAppId() {
        if (tecentAppId == null) {
            Logs.e(TAG, "TecentAppId must not null!");
            tecentAppId = "";
        }
        return tecentAppId;
    }

    public void setTecentAppId(String tecentAppId) {
        this.tecentAppId = tecentAppId;
    }

    public String getCloudPushAppKey() {
        if (cloudPushAppKey == null) {
            Logs.e(TAG, "CloudPushAppKey must not null!");
            cloudPushAppKey = "";
        }
        return cloudPushAppKey;
    }

    public void setCloudPushAppKey(String cloudPushAppKey) {
        this.cloudPushAppKey = cloudPushAppKey;
    }

    public String getCloudPushAppSecret() {
        if (cloudPushAppSecret == null) {
            Logs.e(TAG, "CloudPushAppSecret must not null!");
            cloudPushAppSecret = "";
        }
        return cloudPushAppSecret;
    }

    public void setCloudPushAppSecret(String cloudPushAppSecret) {
        this.cloudPushAppSecret = cloudPushAppSecret;
    }

    public String getXiaomiPushId() {
        if (xiaomiPushId == null) {
            Logs.e(TAG, "XiaomiPushId must not null!");
            xiaomiPushId = "";
        }
        return xiaomiPushId;
    }

    public void setXiaomiPushId(String xiaomiPushId) {
        this.xiaomiPushId = xiaomiPushId;
    }

    /**
     * @return xiaomi push key
     */
    public String getXiaomiPushKey() {
        if (xiaomiPushKey == null) {
            Logs.e(TAG, "XiaomiPushKey must not null!");
            xiaomiPushKey = "";
        }
        return xiaomiPushKey;
    }

    public void setXiaomiPushKey(String xiaomiPushKey) {
        this.xiaomiPushKey = xiaomiPushKey;
    }

    public String getOppoPushKey() {
        if (oppoPushKey == null) {
            Logs.e(TAG, "OppoPushKey must not null!");
            oppoPushKey = "";
        }
        return oppoPushKey;
    }

    public void setOppoPushKey(String oppoPushKey) {
        this.oppoPushKey = oppoPushKey;
    }

    public String getOppoPushSecret() {
        if (oppoPushSecret == null) {
            Logs.e(TAG, "OppoPushSecret must not null!");
            oppoPushSecret = "";
        }
        return oppoPushSecret;
    }

    public void setOppoPushSecret(String oppoPushSecret) {
        this.oppoPushSecret = oppoPushSecret;
    }

    /**
     * Unlike the other getters, null becomes a fixed non-empty default rather than "".
     */
    public String getEmAppKey() {
        if (emAppKey == null) {
            Logs.e(TAG, "EmAppKey must not null!");
            emAppKey = "YOUR_DEFAULT_EM_APP_KEY";
        }
        return emAppKey;
    }

    public void setEmAppKey(String emAppKey) {
        this.emAppKey = emAppKey;
    }


    /**
     * The isEmpty check also replaces "", and nothing is logged. Example: after
     * setAmapOpenSdkKey(""), this returns the default string.
     */
    public String getAmapOpenSdkKey() {
        if (TextUtils.isEmpty(amapOpenSdkKey)) {
            amapOpenSdkKey = "YOUR_AMAP_OPEN_SDK_KEY";
        }
        return amapOpenSdkKey;
    }

    public void setAmapOpenSdkKey(String amapOpenSdkKey) {
        this.amapOpenSdkKey = amapOpenSdkKey;
    }
}
