/*
 * Supplies the ApplicationConfig for the app. In SDK mode it sets LocalRes.isSDK to true and
 * returns getConfig, which yields null unless a subclass overrides it. Otherwise it clears that
 * flag and builds a new config with fixed values on every call. It also reports support for
 * immersive mode.
 */
package com.autonavi.business.application;

import com.autonavi.foundation.utils.LocalRes;

/**
 * 应用的Application，提供应用配置
 */
public class MapApplication extends BaseMapApplication {

    @Override
    public ApplicationConfig getApplicationConfig() {
        // isSdk is false here, so only a subclass can take this branch.
        if (isSdk()) {
            LocalRes.isSDK = true;
            return getConfig();
        }
        LocalRes.isSDK = false;
        // A new object is built on each call, so values set on one returned config do not carry
        // over to the next.
        ApplicationConfig config = new ApplicationConfig();
        // 环信
        config.setEmAppKey("YOUR_EM_APP_KEY");
        // 云推送
        config.setCloudPushAppKey("YOUR_CLOUD_PUSH_APP_KEY");
        config.setCloudPushAppSecret("YOUR_CLOUD_PUSH_APP_SECRET");
        // 小米推送
        config.setXiaomiPushId("YOUR_XIAOMI_PUSH_ID");
        config.setXiaomiPushKey("YOUR_XIAOMI_PUSH_KEY");
        // OPPO推送
        config.setOppoPushKey("YOUR_OPPO_PUSH_KEY");
        config.setOppoPushSecret("YOUR_OPPO_PUSH_SECRET");
        // 微信分享
        config.setWechatAppId("YOUR_WECHAT_APP_ID");
        // 腾讯分享
        config.setTecentAppId("");
        // 钉钉分享
        config.setDingTalkAppId("YOUR_DINGTALK_APP_ID");
        // 开放平台SDKkey
        config.setAmapOpenSdkKey("YOUR_AMAP_OPEN_SDK_KEY");

        return config;
    }

    protected ApplicationConfig getConfig() {
        return null;
    }

    @Override
    public boolean isSupportImmersive() {
        return true;
    }

    protected boolean isSdk() {
        return false;
    }
}
