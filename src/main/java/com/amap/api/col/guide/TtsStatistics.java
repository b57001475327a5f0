/*
 * Keeps process-wide TTS usage counters and settings as static state. loadConfig reads the saved
 * compose count, reporting rate and enable flag, and may replace the ak values from preferences.
 * checkQuota, called before each AliTts synthesis and at the end of navigation, reports usage once
 * composeCount reaches statisticsRate and returns whether the last report marked the quota as
 * reached.
 */
package com.amap.api.col.guide;

import android.content.Context;
import android.text.TextUtils;

public class TtsStatistics {
    public static int composeCount = 0;
    public static int statisticsRate = 1;
    public static boolean statisticsEnabled = false;
    /**
     * Default ak values, passed through CryptoUtil.decrypt before use and replaceable by
     * loadConfig.
     */
    public static String akId = "YTFRBSW13N3dRNUI2R0N5TA==";
    public static String akSecret = "OY8c3IJs4QmINrrQNB1Y1PBW9j62rK6HeBGHTJKzG";

    private static boolean quotaExceeded = false;
    private static boolean networkAvailable = false;
    private static boolean offlineOnly = false;

    public static boolean isOfflineOnly() {
        return offlineOnly;
    }

    public static void setOfflineOnly(boolean offlineOnly) {
        TtsStatistics.offlineOnly = offlineOnly;
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public static void setNetworkAvailable(boolean networkAvailable) {
        TtsStatistics.networkAvailable = networkAvailable;
    }

    public static void loadConfig(Context context) {
        // composeCount
        composeCount = PrefsHelper.readInt(context, "tts_compose_count");
        // statisticsRate
        statisticsRate = PrefsHelper.getInt(context, "tts_statistics_rate", 1);
        statisticsEnabled = PrefsHelper.getBoolean(context, "tts_statistics_able", false);

        // The stored ak values replace the defaults only when both are non-empty.
        if (PrefsHelper.getFlag(context, "tts_ali_able")) {
            String id = PrefsHelper.readString(context, "tts_ali_id");
            String secret = PrefsHelper.readString(context, "tts_ali_secret");
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(secret)) {
                akId = id;
                akSecret = secret;
            }
        }

    }


    /**
     * Example: rate 5, count 5, enabled, so a report is queued and the current quotaExceeded is
     * returned, since the report result arrives later. When statistics are disabled and the rate
     * is reached, it returns false whatever quotaExceeded holds.
     */
    public static boolean checkQuota(Context context) {
        if (composeCount >= statisticsRate) {
            if (!statisticsEnabled)
                return false;

            reportCompose(context);
        }

        return quotaExceeded;
    }

    private static void reportCompose(Context context) {
        try {
            // Once the quota is reached, later reports send 0 instead of the rate.
            int num = quotaExceeded ? 0 : statisticsRate;
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(int code) {
                    // These four codes mark the quota as reached; any other code clears it.
                    boolean reached = code == 10019||code==10020||code==10003||code==40000;
                    try {
                        // Subtracts one rate's worth and clamps at 0: count 7 with rate 5 leaves
                        // 2.
                        composeCount -= statisticsRate;
                        if (composeCount < 0)
                            composeCount = 0;
                        quotaExceeded = reached;
                    }catch (Throwable t){
                        ErrorReporter.report(t, "AliTTS", "onResult");
                    }
                }
            };

            StatisticsTask task = new StatisticsTask(context, num, callback);
            ExecutorHolder.getExecutor().execute(task);
        } catch (Throwable t) {
            ErrorReporter.report(t, "AliTTS", "statisticsTTSCompose");
            t.printStackTrace();
        }

    }
}
