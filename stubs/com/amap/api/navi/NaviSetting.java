// Stand-in for the navigation SDK's settings: the offline-voice switch that the SDK's user sets.
package com.amap.api.navi;

public class NaviSetting {
    private static volatile boolean useOfflineVoice;

    public static void setUseOfflineVoice(boolean use) {
        useOfflineVoice = use;
    }

    public static boolean isUseOfflineVoice() {
        return useOfflineVoice;
    }
}
