/*
 * Turns navigation voice text into speech, acting as a singleton navigation listener that sends
 * each onGetNavigationText call either to the AliTts engine or to an offline pair made of
 * OfflineTtsEngine and SpeechPlayer. The constructor picks the path once: AliTts is used only when
 * the preference allows it, the class is present and a device id is found; otherwise the offline
 * path is built. AliTts setup finishes later in onTtsResultCodeCallback, which configures the
 * engine, starts its cache, registers a connectivity receiver and may switch to the offline path
 * on one error code. AliTts audio flows into the shared TtsPlayer, and destroy, guarded by the
 * same lock as that callback, tears down the active path and clears the singleton.
 */
package com.amap.api.col.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.mit.alitts.AliTts;
import com.alibaba.mit.alitts.CommonUtils;
import com.alibaba.mit.alitts.ICallback;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.AmapCarLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.model.NaviCongestionInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsController implements Mp3Decodable, MyNaviListener {
    /**
     * Created lazily and cleared by destroy, so the next getInstance builds a fresh controller.
     */
    private static TtsController instance;
    private Context context;
    /**
     * Held as Object and cast to AliTts at each use; it stays null when the offline path is chosen
     * at construction.
     */
    private Object aliTts;
    /**
     * The single audio sink, fed by the AliTts data callback and handed to SpeechPlayer through
     * setPlayer.
     */
    private TtsPlayer player;
    /**
     * Created only in initOfflineTts, so on the AliTts path it stays null unless engine startup
     * returns code 140008.
     */
    private SpeechPlayer fallbackTts = null;
    private OfflineTtsEngine offlineTts;
    /**
     * Decides which engine each play, stop and destroy call targets; set in the constructor and
     * cleared on the 140008 fallback.
     */
    private boolean useAliTts = false;
    /**
     * When false, onGetNavigationText drops all text except type 4.
     */
    private boolean playEnabled = true;
    /**
     * Filled by isAliTtsAvailable and sent as device_id in the AliTts parameters.
     */
    private String deviceId = "";
    /**
     * Records whether the last offline-path text went to OfflineTtsEngine, so a switch between the
     * two engines can stop or clear the one no longer in use.
     */
    private boolean offlineActive = false;

    private TtsController(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        player = new TtsPlayer(this.context);
        // Runs before engine setup because buildAliTtsParams reads the ak values that loadConfig
        // may replace.
        TtsStatistics.loadConfig(this.context);
        // The preference defaults to true, so AliTts is tried unless it has been turned off.
        boolean aliEnabled = PrefsHelper.getBoolean(context, "tts_new_able", true);
        destroyed = false;
        useAliTts = aliEnabled && isAliTtsAvailable();
        if (!useAliTts) {
            initOfflineTts();
        } else {
            initAliTts();
        }
    }

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static TtsController getInstance(Context context) {
        if (instance == null)
            instance = new TtsController(context);
        return instance;
    }

    /**
     * AliTts counts as usable only when its class loads and one of three device id sources gives a
     * non-empty value.
     */
    private boolean isAliTtsAvailable() {
        try {
            // 检查AliTts类是否存在
            Class.forName("com.alibaba.mit.alitts.AliTts");
            // Ids are tried in order preferred, alternate, fallback; the first non-empty one is
            // kept in deviceId.
            deviceId = DeviceInfo.getPreferredDeviceId(context);
            if (TextUtils.isEmpty(deviceId))
                deviceId = DeviceInfo.getAlternateDeviceId(context);
            if (TextUtils.isEmpty(deviceId))
                deviceId = DeviceInfo.getFallbackDeviceId(context);
            return !TextUtils.isEmpty(deviceId);
        } catch (ClassNotFoundException e) {
            // 不可用
            return false;
        }
    }

    /**
     * Builds the offline path: SpeechPlayer shares the TtsPlayer and reports back to this
     * listener, and OfflineTtsEngine is fetched as a shared instance. It then reports an analytics
     * event with ttsversion 1; any failure there is only printed.
     */
    private void initOfflineTts() {
        fallbackTts = new SpeechPlayer(context);
        fallbackTts.setPlayer(player);
        fallbackTts.setListener(this);
        offlineTts = OfflineTtsEngine.getInstance(context);
        try {
            // 离线tts策略
            AnalyticsEvent event = new AnalyticsEvent(context, "navi", "7.1.1", "O009");
            JSONObject extradata = new JSONObject();
            extradata.put("amap_navi_ttsversion", "1");
            event.setData(extradata.toString());
            AnalyticsReporter.report(event, context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Forwards connectivity broadcasts to onNetworkChanged; it is registered only after AliTts
     * startup completes.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                onNetworkChanged();
            }
        }
    };

    /**
     * Tells AliTts whether the network is broken or good, treating no active network as broken.
     * Any exception is printed and ignored.
     */
    private void onNetworkChanged() {
        try {
            // 网络状态监听
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            boolean disconnect = info == null || !info.isConnected();
            ((AliTts) aliTts).setparamTts("networkstatus", disconnect ? "broken" : "good");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts AliTts: copies the model assets again when the engine version differs from the stored
     * one, then initializes with a callback that streams audio into the player and finishes
     * configuration once a result code arrives.
     */
    private void initAliTts() {
        try {
            aliTts = AliTts.GetInstance();
            // 获取版本号
            String version = ((AliTts) aliTts).getVersion();
            String lastVersion = PrefsHelper.getString(context, "tts_version", null);
            // The version is stored only after a successful copy, so a failed copy is retried on
            // the next start.
            if (!TextUtils.equals(version, lastVersion)) {
                if (!CommonUtils.copyAssetsData(context)) {
                    Logger.error("TtsController", "copy assets failed");
                } else {
                    PrefsHelper.putString(context, "tts_version", version);
                }
            }
            // Model directory passed to initialize; the cache.list file inside it is used once
            // startup succeeds.
            String modelFilePath = CommonUtils.getModelPath(context) + "/tts";
            ((AliTts) aliTts).initialize(new ICallback() {
                @Override
                public void onTtsDataCallback(byte[] info, int dataId, byte[] data) {
                    // Empty chunks are skipped; non-empty data is queued directly for playback.
                    if (data.length > 0)
                        player.enqueue(data);
                }

                @Override
                public void onTtsEventCallback(ICallback.TtsEvent event) {
                    // On start, the play loop is launched if the player is still in playing mode,
                    // the shared state is marked playing and a waiting loop is woken.
                    if (event == TtsEvent.TTS_EVENT_START) {
                        if (player.playing)
                            player.startPlayback();
                        TtsStateHolder.setPlaying(true);
                        player.notifyPlayer();
                    } else if (event == TtsEvent.TTS_EVENT_CANCEL || event == TtsEvent.TTS_EVENT_ERROR) {
                        TtsStateHolder.setPlaying(false);
                    } else if (event
                            == TtsEvent.TTS_EVENT_END) {
                        // On end the loop is only woken; the shared playing flag is left
                        // unchanged.
                        player.notifyPlayer();
                    }
                }

                @Override
                public void onTtsVolCallback(int arg0) {
                }

                @Override
                public void onTtsResultCodeCallback(int code) {
                    try {
                        // Shares the lock with destroy, so a result that arrives after destroy
                        // does nothing.
                        synchronized (lock) {
                            if (destroyed)
                                return;
                            // 100000 counts as success; any other code is logged and, except
                            // 140008, configuration still goes ahead.
                            if (100000 != code) {
                                Logger.error("TtsController", "tts create failed :" + code);
                                // For 140900 or 140902 the stored version is cleared, so the next
                                // start copies the assets again.
                                if (140900 == code || 140902 == code) {
                                    PrefsHelper.putString(context, "tts_version", null);
                                }
                                // 140008 abandons AliTts for this controller and builds the
                                // offline path; clearing useAliTts sends all later calls there.
                                if (140008 == code) {
                                    initOfflineTts();
                                    useAliTts = false;
                                    return;
                                }
                            }

                            // mode_type is 0 when offline voice is chosen and 1 otherwise; the
                            // setting is read only at this point.
                            if (NaviSetting.isUseOfflineVoice()) {
                                ((AliTts) aliTts).setparamTts("mode_type", "0");
                            } else {
                                ((AliTts) aliTts).setparamTts("mode_type", "1");
                            }
                            ((AliTts) aliTts).setparamTts("volume", "2.6");
                            ((AliTts) aliTts).setparamTts("encode_type", "mp3");
                            ((AliTts) aliTts).setparamTts("localdns_timeout", "200");
                            ((AliTts) aliTts).setparamTts("recv_timeout", "500");
                            ((AliTts) aliTts).setparamTts("cache", "2000000:"
                                    + context.getFilesDir().toString() + "/ttscache/");
                            // The cache is started from cache.list with refreshlist when the
                            // version changed since the last run and addlist otherwise, using the
                            // version and lastVersion read before initialize.
                            String modeType = "101";
                            String cacheFilePath = modelFilePath
                                    + "/cache.list";
                            if (!TextUtils.equals(version, lastVersion)) {
                                ((AliTts) aliTts).startTts("1", modeType, "<cache>:<refreshlist>:"
                                        + cacheFilePath);
                            } else {
                                ((AliTts) aliTts).startTts("1", modeType, "<cache>:<addlist>:"
                                        + cacheFilePath);
                            }
                            // The receiver is registered only here, and receiverRegistered lets
                            // destroy unregister it once.
                            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                            context.registerReceiver(networkReceiver, filter);
                            receiverRegistered = true;
                            // tts策略
                            AnalyticsEvent event = new AnalyticsEvent(context, "navi", "7.1.1", "O009");
                            JSONObject extradata = new JSONObject();
                            extradata.put("amap_navi_ttsversion", "2");
                            event.setData(extradata.toString());
                            AnalyticsReporter.report(event, context);
                        }
                    } catch (Throwable t) {
                        // Any throwable is printed, so nothing escapes into the engine callback.
                        t.printStackTrace();
                    }
                }
            }, modelFilePath, buildAliTtsParams());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set under the lock by destroy and checked by the result callback to ignore late results.
     */
    boolean destroyed = false;
    /**
     * Set once the connectivity receiver is registered and cleared by destroy after unregistering
     * it.
     */
    boolean receiverRegistered = false;
    /**
     * Guards destroy against the AliTts result callback running at the same time.
     */
    Object lock = new Object();

    /**
     * Builds the JSON string given to AliTts initialize: the endpoint, the ak values from
     * TtsStatistics after CryptoUtil.decrypt, app and sdk codes, an optional targetHost and the
     * device id. On a JSON error the fields put so far are still returned.
     */
    private String buildAliTtsParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("url", "wss://nls-gateway-inner.aliyuncs.com:443/ws/v1");
            params.put("ak_id", CryptoUtil.decrypt(TtsStatistics.akId));
            params.put("ak_secret", CryptoUtil.decrypt(TtsStatistics.akSecret));
            params.put("app_key", "YOUR_APP_KEY");
            params.put("sdk_code", "nui_sdk_inc");
            params.put("token", "YOUR_TOKEN");
            // targetHost is included only in host mode 1.
            if (TargetHostConfig.hostMode == 1) {
                params.put("targetHost", TargetHostConfig.targetHost);
            }
            params.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    public void enableSpeech() {
        playEnabled = true;
    }

    /**
     * Also stops whatever is playing now; type 4 text can still play afterwards.
     */
    public void disableSpeech() {
        playEnabled = false;
        stopPlayback();
    }

    /**
     * Clears the player queue and focus, then cancels the active engine; on the offline path only
     * OfflineTtsEngine is stopped and SpeechPlayer is not called.
     */
    private void stopPlayback() {
        player.stopAndClear();
        if (useAliTts)
            ((AliTts) aliTts).cancelTts("");
        else if (offlineTts != null) {
            offlineTts.stop();
        }
    }

    /**
     * Releases the player, then the active engine: AliTts cancels its cache and is released, and
     * the receiver is unregistered if it was registered; the offline pair is destroyed and nulled.
     * destroyed is set under the lock so a pending AliTts result is ignored. Then the singleton is
     * cleared and composeCount is saved for TtsStatistics.loadConfig on the next start.
     */
    public void destroy() {
        synchronized (lock) {
            player.release();
            if (useAliTts) {
                ((AliTts) aliTts).startTts("1", "101", "<cache>:<cancel>");
                ((AliTts) aliTts).release();
                if (receiverRegistered)
                    context.unregisterReceiver(networkReceiver);
                receiverRegistered = false;
            } else {
                if (fallbackTts != null)
                    fallbackTts.destroy();
                fallbackTts = null;
                if (offlineTts != null)
                    offlineTts.destroy();
                offlineTts = null;
            }
            destroyed = true;
        }
        instance = null;
        PrefsHelper.putInt(context, "tts_compose_count", TtsStatistics.composeCount);
    }

    /**
     * Forwarded only to SpeechPlayer, so it has no effect on the AliTts path.
     */
    public void applyOption(int option) {
        if (fallbackTts != null) {
            fallbackTts.applyOption(option);
        }
    }

    @Override
    public void onStartNavi(int navimode) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] paths) {

    }

    @Override
    public void onCalculateRouteFailure(int errorinfo) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onArrivedWayPoint(int index) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }

    /**
     * Ending emulated navigation triggers a quota check, which may report the compositions counted
     * so far.
     */
    @Override
    public void onEndEmulatorNavi() {
        try {
            TtsStatistics.checkQuota(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Arrival runs the same quota check; errors are printed and ignored.
     */
    @Override
    public void onArriveDestination() {
        try {
            TtsStatistics.checkQuota(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        Logger.info("TtsController", "mUserAliTTs = " + useAliTts + "; isPlayTTS = " + playEnabled + "; start play:" + text);

        // 类型4的播报不受播报开关限制
        if (!playEnabled && type != 4) {
            return;
        }

        // Sets the loop flag again, since stopAndClear and release clear it.
        player.playing = true;
        if (useAliTts) {
            // Text is synthesized only while the quota is not reached, but composeCount grows
            // either way. With statisticsRate 1 and reporting enabled, every call reaches the rate
            // and triggers a report.
            if (!TtsStatistics.checkQuota(context)) {
                ((AliTts) aliTts).startTts("1", "101", text);
            }
            TtsStatistics.composeCount++;
        } else if (fallbackTts != null && offlineTts != null) {
            // The offline engine is used only when it is ready, offline voice is chosen and
            // NaviStatus is initialized and available; otherwise SpeechPlayer speaks.
            if (offlineTts.isReady() && NaviSetting.isUseOfflineVoice() && NaviStatus.isInitialized() && NaviStatus.isAvailable()) {
                // On a switch into offline mode the player is cleared first, so audio that
                // SpeechPlayer left in it does not overlap.
                if (!offlineActive)
                    player.stopAndClear();
                offlineTts.speak(text);
                offlineActive = true;
            } else {
                // On a switch out of offline mode the offline engine is stopped before
                // SpeechPlayer speaks.
                if (offlineActive) {
                    offlineTts.stop();
                }
                fallbackTts.speak(text);
                offlineActive = false;
            }
        }
    }

    @Override
    public void onStopNavi() {
        // Stopping navigation silences current speech but leaves playEnabled unchanged.
        stopPlayback();
    }

    @Override
    public void carProjectionChange(AmapCarLocation amapCarLocation) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    @Deprecated
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onUpdateNaviPath() {

    }

    @Override
    public void updateBackupPath(NaviPath[] backupPaths) {

    }

    @Override
    public void onSuggestChangePath(long newId, long oldId, int reason, String message) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo naviInfo) {

    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] naviInfos) {

    }

    @Override
    public void onGpsSignalWeak(boolean on) {

    }

    @Override
    public void onSelectRouteId(int definitions) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData naviRouteNotifyData) {

    }

    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo tmcInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfo, byte[] bytes, byte[] bytes2) {

    }

    @Override
    public void hideLaneInfo() {

    }
}
