/*
 * Relays the navigation core's callbacks to a route listener and a guidance listener, and runs the
 * network requests the core asks for. Each core callback posts a message, keyed by a what code, to
 * ObserverHandler on one private HandlerThread. The handler casts msg.obj back to the posted type
 * and calls a private notify method, which forwards it to RouteCallback or NaviCallback. Callbacks
 * with several arguments first store them in fields and post a null object, so the handler reads
 * those fields when it runs. RouteTask and GuideTask post the response bytes to workHandler on the
 * same looper, which passes them back to the core through networkCallback.
 */
package com.amap.api.col.guide;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.autonavi.ae.guide.model.CalcRouteInfo;
import com.autonavi.ae.guide.model.CrossImageInfo;
import com.autonavi.ae.guide.model.CruiseCongestionInfo;
import com.autonavi.ae.guide.model.CruiseFacilityInfo;
import com.autonavi.ae.guide.model.CruiseTimeAndDistInfo;
import com.autonavi.ae.guide.model.ExitDirectionInfo;
import com.autonavi.ae.guide.model.LaneInfo;
import com.autonavi.ae.guide.model.ManeuverInfo;
import com.autonavi.ae.guide.model.NaviFacility;
import com.autonavi.ae.guide.model.NaviInfo;
import com.autonavi.ae.guide.model.NaviTravelDistanceInfo;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.AMapNaviCoreObserver;
import com.autonavi.amap.navicore.model.CoreNaviCongestionInfo;
import com.autonavi.amap.navicore.model.NaviCameraInfo;
import com.autonavi.amap.navicore.model.RouteNotifyData;
import com.autonavi.amap.navicore.model.SortRule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Listeners are reached only from the handler thread, so the core's calling thread never waits on
 * them. The one exception is isPlaying, which answers on the caller's thread.
 */
public class NaviCoreObserverImpl implements AMapNaviCoreObserver {
    /**
     * Shares handlerThread's looper with observerHandler, so network results and core
     * notifications run one at a time, in posting order, on a single thread.
     */
    private Handler workHandler = null;
    private Context context = null;
    private HandlerThread handlerThread = null;
    private ObserverHandler observerHandler = null;
    /**
     * Comma-separated sort weights taken from the last trip-route response.
     * onUpdateOnlineCarHailingPathSortRule reads them.
     */
    private String routeSortWeights = null;
    /**
     * Written by RouteTask on the executor's thread and read by notifyRouteError on the handler
     * thread. It stays -1 until a route request has finished.
     */
    private int routeResult = -1;
    /**
     * Keeps the type exactly as requested, even when online car hailing is disabled. Readers
     * therefore check NaviStatus.onlineCarHailingEnabled as well as this value.
     */
    private AMapNaviOnlineCarHailingType onlineCarHailingType = AMapNaviOnlineCarHailingType.NONE;
    /**
     * Staged by onUpdateMutiRouteData for message 30 and read when the handler runs, not when the
     * message is posted.
     */
    int mutiRouteIndex = 0;
    boolean mutiRouteFlag = true;
    /**
     * Staged for message 31. The count is stored but notifyNotMutiRoute forwards only the two
     * flags.
     */
    private int notMutiRouteCount;
    private int notMutiRouteFlagB;
    private int notMutiRouteFlagC;
    /**
     * These three are staged together for message 9 by onUpdateNaviInfo.
     */
    private NaviInfo[] naviInfos;
    private ExitDirectionInfo exitDirectionInfo;
    private NaviTravelDistanceInfo travelDistanceInfo;
    /**
     * Staged for message 14 by onShowNaviManeuver.
     */
    private ManeuverInfo maneuverInfo;
    private boolean maneuverFlag;
    /**
     * The first camera, the next camera and the interval are staged for message 20.
     */
    private NaviCameraInfo cameraInfo;
    private NaviCameraInfo nextCameraInfo;
    private int cameraInterval;
    /**
     * The four change-path values are staged for message 23 by onSuggestChangePath.
     */
    private long changePathId;
    private long changePathOffset;
    private int changePathType;
    private String changePathReason;
    /**
     * Staged for message 28 by onUpdateCurrentRoute.
     */
    private int currentRouteIndex;
    private boolean currentRouteFlag;
    private AMapNaviCoreManager coreManager;
    private RouteCallback routeCallback;
    private NaviCallback naviCallback;

    /**
     * A null context or manager returns before the thread and handlers exist. postMessage then
     * drops every event, and the tasks skip posting their results, because both handlers stay
     * null.
     */
    public NaviCoreObserverImpl(Context ctx, AMapNaviCoreManager manager, RouteCallback routeCallback, NaviCallback naviCallback) {
        if (ctx == null || manager == null) {
            return;
        }
        this.context = ctx;
        this.coreManager = manager;
        this.routeCallback = routeCallback;
        this.naviCallback = naviCallback;
        // The thread must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that was never started.
        handlerThread = new HandlerThread("AMapNaviCoreObserverImpl Thread");
        handlerThread.start();
        observerHandler = new ObserverHandler(handlerThread.getLooper());
        // Must run after handlerThread.start() for the same reason as observerHandler's
        // construction.
        initWorkHandler();
    }

    /**
     * Synchronized like postMessage and release, so handler fields are assigned under the object's
     * lock.
     */
    private synchronized void initWorkHandler() {
        workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                        case 2:
                            try {
                                if (msg.obj != null && coreManager != null) {
                                    RequestResult result = (RequestResult)msg.obj;
                                    // Answers the core's request with 100 when a body came back
                                    // and 6 when it is null, together with the body itself.
                                    coreManager.networkCallback(result.requestId, result.body != null ? 100 : 6, result.body);
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            break;
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        };
    }

    /**
     * Synchronized with release, so a post never sees a half-torn-down handler. After release
     * nulls observerHandler, every later event is silently dropped. Int and long arguments are
     * boxed here: onPlayRing(2) posts Integer 2, which the handler unboxes with an (int) cast.
     */
    private synchronized void postMessage(int what, Object obj) {
        if (observerHandler != null) {
            observerHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /**
     * 销毁资源
     */
    public synchronized void release() {
        // Drops any queued notifications first, so no listener is called with stale events after
        // release.
        try {
            if (observerHandler != null) {
                observerHandler.removeCallbacksAndMessages(null);
                observerHandler = null;
            }
            if (handlerThread != null) {
                // quitSafely exists only from API 18. It lets messages that are already due
                // finish, while quit on older versions discards them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onLocInfoUpdate(LocInfo locInfo) {
        // Only posts, and does not call the listener, so onLocInfo always runs on the handler
        // thread. The callbacks below that carry a single value follow the same pattern.
        postMessage(3, locInfo);
    }

    private void notifyLocInfo(LocInfo locInfo) {
        if (naviCallback != null) {
            naviCallback.onLocInfo(locInfo);
        }
    }

    @Override
    public void onParallelRoadUpdate(LocParallelRoads parallelRoads) {
        postMessage(4, parallelRoads);
    }

    private void notifyParallelRoads(LocParallelRoads parallelRoads) {
        if (naviCallback != null) {
            naviCallback.onParallelRoads(parallelRoads);
        }
    }

    @Override
    public void onNewRouteError(CalcRouteInfo calcRouteInfo) {
        postMessage(5, calcRouteInfo);
    }

    private void notifyRouteError(CalcRouteInfo calcRouteInfo) {
        if (routeCallback != null) {
            // The code passed along comes from the most recent RouteTask, not from calcRouteInfo.
            // It is -1 if no route request has completed yet.
            routeCallback.onRouteError(calcRouteInfo, this.routeResult);
        }
    }

    @Override
    public void onNewRouteNotifyData(RouteNotifyData notifyData) {
        postMessage(6, notifyData);
    }

    private void notifyRouteData(RouteNotifyData notifyData) {
        if (routeCallback != null) {
            routeCallback.onRouteData(notifyData);
        }
    }

    @Override
    public void onPlayTTS(SoundInfo soundInfo) {
        postMessage(7, soundInfo);
    }

    private void notifySound(SoundInfo soundInfo) {
        if (naviCallback != null) {
            naviCallback.onSound(soundInfo);
        }
    }

    @Override
    public void onPlayRing(int ringType) {
        postMessage(8, ringType);
    }

    private void notifyPlayRing(int ringType) {
        Logger.d("AMapNaviCoreObserverImpl","onPlayRing type==> " + ringType);
        if (naviCallback != null) {
            naviCallback.onPlayRing(ringType);
        }
    }

    @Override
    public boolean isPlaying() {
        // Answered synchronously on the core's thread, without a message, because the core needs
        // the value now. It returns false when no NaviCallback was given.
        return naviCallback != null ? naviCallback.isPlaying(): false;
    }

    @Override
    public void onUpdateNaviInfo(NaviInfo[] infos, ExitDirectionInfo exitInfo, NaviTravelDistanceInfo distanceInfo) {
        // Overwritten on each call. If two updates arrive before the handler runs, both queued
        // message-9s deliver the latest set of values.
        naviInfos = infos;
        exitDirectionInfo = exitInfo;
        travelDistanceInfo = distanceInfo;
        postMessage(9, null);
    }

    private void notifyNaviInfo(NaviInfo[] infos, ExitDirectionInfo exitInfo, NaviTravelDistanceInfo distanceInfo) {
        if (naviCallback != null) {
            // The exit direction goes to its own listener method after the navi info, even when
            // exitInfo is null.
            naviCallback.onNaviInfo(infos, distanceInfo);
            naviCallback.onExitDirection(exitInfo);
        }
    }

    @Override
    public void onShowCrossImage(CrossImageInfo crossImageInfo) {
        postMessage(10, crossImageInfo);
    }

    private void notifyCrossImage(CrossImageInfo crossImageInfo) {
        if (naviCallback != null) {
            naviCallback.onCrossImage(crossImageInfo);
        }
    }

    @Override
    public void onHideCrossImage(int imageType) {
        postMessage(11, imageType);
    }

    private void hideCrossImage(int imageType) {
        if (naviCallback != null) {
            naviCallback.onHideCrossImage(imageType);
        }
    }

    @Override
    public void onShowNaviLaneInfo(LaneInfo laneInfo) {
        postMessage(12, laneInfo);
    }

    private void notifyLaneInfo(LaneInfo laneInfo) {
        if (naviCallback != null) {
            naviCallback.onLaneInfo(laneInfo);
        }
    }

    @Override
    public void onHideNaviLaneInfo() {
        postMessage(13, null);
    }

    private void hideLaneInfo() {
        if (naviCallback != null) {
            naviCallback.onHideLaneInfo();
        }
    }

    @Override
    public void onShowNaviManeuver(ManeuverInfo info, boolean flag) {
        maneuverInfo = info;
        maneuverFlag = flag;
        postMessage(14, null);
    }

    private void notifyManeuver(ManeuverInfo info, boolean flag) {
        if (naviCallback != null) {
            naviCallback.onManeuver(info, flag);
        }
    }

    @Override
    public void onHasUpdateTMCLightBar() {
        postMessage(15, null);
    }

    private void notifyTmcLightBar() {
        if (naviCallback != null) {
            naviCallback.onTmcLightBar();
        }
    }

    @Override
    public void onUpdateSAPA(NaviFacility[] facilities) {
        postMessage(16, facilities);
    }

    private void notifyFacilities(NaviFacility[] facilities) {
        if (naviCallback != null) {
            naviCallback.onFacilities(facilities);
        }
    }

    @Override
    public void onNaviStop(int stopType) {
        postMessage(17, stopType);
    }

    private void notifyNaviStop(int stopType) {
        if (naviCallback != null) {
            // Shifts the core's stop type up by one before it reaches the listener. For example, a
            // core value of 0 arrives as 1.
            naviCallback.onNaviStop(stopType + 1);
        }
    }

    @Override
    public void onUpdateViaPass(long viaIndex) {
        postMessage(18, viaIndex);
    }

    private void notifyViaPass(long viaIndex) {
        if (naviCallback != null) {
            // Narrows the core's long index to int. Values above Integer.MAX_VALUE would wrap.
            naviCallback.onViaPass((int)viaIndex);
        }
    }

    @Override
    public void onShowNaviCamera(NaviCameraInfo[] cameras) {
        postMessage(19, cameras);
    }

    private void notifyNaviCameras(NaviCameraInfo[] cameras) {
        if (naviCallback != null) {
            naviCallback.onNaviCameras(cameras);
        }
    }

    @Override
    public void onShowNaviIntervalCamera(NaviCameraInfo firstCamera, NaviCameraInfo secondCamera, int interval) {
        // Staged in fields because a Message carries only one obj. A later call before handling
        // replaces all three values.
        cameraInfo = firstCamera;
        nextCameraInfo = secondCamera;
        cameraInterval = interval;
        postMessage(20, null);
    }

    private void notifyIntervalCamera(NaviCameraInfo firstCamera, NaviCameraInfo secondCamera, int interval) {
        if (naviCallback != null) {
            naviCallback.onIntervalCamera(firstCamera, secondCamera, interval);
        }
    }

    @Override
    public void onUpdateTMCCongestionInfo(CoreNaviCongestionInfo congestionInfo) {
        postMessage(21, congestionInfo);
    }

    private void notifyCongestion(CoreNaviCongestionInfo congestionInfo) {
        if (naviCallback != null) {
            naviCallback.onCongestion(congestionInfo);
        }
    }

    @Override
    public void onReroute(int rerouteType) {
        postMessage(22, rerouteType);
    }

    private void notifyReroute(int rerouteType) {
        if (naviCallback != null) {
            naviCallback.onReroute(rerouteType);
        }
    }

    @Override
    public void onSuggestChangePath(long pathId, long pathOffset, int type, String reason) {
        // All four values are overwritten together, so message 23 always delivers the set from one
        // call.
        changePathId = pathId;
        changePathOffset = pathOffset;
        changePathType = type;
        changePathReason = reason;
        postMessage(23, null);
    }

    private void notifyChangePath(long pathId, long pathOffset, int type, String reason) {
        if (naviCallback != null) {
            naviCallback.onChangePath(pathId, pathOffset, type, reason);
        }
    }

    @Override
    public void onUpdateCruiseFacility(CruiseFacilityInfo[] facilities) {
        postMessage(24, facilities);
    }

    private void notifyCruiseFacilities(CruiseFacilityInfo[] facilities) {
        if (naviCallback != null) {
            naviCallback.onCruiseFacilities(facilities);
        }
    }

    @Override
    public void onUpdateCruiseTimeAndDist(CruiseTimeAndDistInfo timeAndDistInfo) {
        postMessage(25, timeAndDistInfo);
    }

    private void notifyCruiseTimeAndDist(CruiseTimeAndDistInfo timeAndDistInfo) {
        if (naviCallback != null) {
            naviCallback.onCruiseTimeAndDist(timeAndDistInfo);
        }
    }

    @Override
    public void onUpdateCruiseCongestionInfo(CruiseCongestionInfo congestionInfo) {
        postMessage(26, congestionInfo);
    }

    private void notifyCruiseCongestion(CruiseCongestionInfo congestionInfo) {
        if (naviCallback != null) {
            naviCallback.onCruiseCongestion(congestionInfo);
        }
    }

    @Override
    public void onUpdateElecCameraInfo(CruiseFacilityInfo[] cameras) {
        postMessage(27, cameras);
    }

    private void notifyElecCameras(CruiseFacilityInfo[] cameras) {
        if (naviCallback != null) {
            naviCallback.onElecCameras(cameras);
        }
    }

    /**
     * Reads a whole asset into memory. It returns null for an empty name, and for any Exception or
     * OutOfMemoryError, including a missing asset or null context.
     */
    private byte[] readAssetsFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The data is copied in 1024-byte chunks. For a 2500-byte asset, read returns 1024,
            // 1024, 452 and then -1, which ends the loop with 2500 bytes collected.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byte[] result = byteArrayOutputStream.toByteArray();
            Logger.d("AMapNaviCoreObserverImpl", "readAssets===>fileName:" + fileName + ", result success!!!!");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path, and close failures are only printed, so the
            // method still returns its result or null.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public void onRequestSend(boolean isRouteRequest, int type, int actionType, int requestId, byte[] requestBody) {
        // Route requests and guide requests take different endpoints and parsers. In both cases
        // the reply reaches the core later through workHandler, not as a return value.
        if (isRouteRequest) {
            ExecutorHolder.getExecutor().execute(new RouteTask(actionType, requestId, requestBody));
        } else {
            ExecutorHolder.getExecutor().execute(new GuideTask(actionType, requestId, requestBody));
        }
    }

    public void setOnlineCarHailingType(AMapNaviOnlineCarHailingType type) {
        try {
            // Stores the requested type first, so RouteTask and the sort-rule callback see it even
            // when the feature is off.
            this.onlineCarHailingType = type;
            if (!NaviStatus.onlineCarHailingEnabled) {
                // With the feature disabled the core is told NONE. For example, PICKUP with the
                // flag off leaves the field at PICKUP but sends NONE's value. A null type throws
                // at getValue, and that is reported and swallowed.
                type = AMapNaviOnlineCarHailingType.NONE;
            }
            this.coreManager.setOnlineCarHailingType(type.getValue());
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNaviCoreObserverImpl", "setAMapNaviOnlineCarHailingType");
            e.printStackTrace();
        }

    }

    @Override
    public SortRule onUpdateOnlineCarHailingPathSortRule() {
        try {
            // The rule is valid only when the feature is on and the type is TRANSPORT or PICKUP.
            // NONE and any other type produce an invalid rule with no weights applied.
            boolean isValid = NaviStatus.onlineCarHailingEnabled && (this.onlineCarHailingType == AMapNaviOnlineCarHailingType.TRANSPORT || this.onlineCarHailingType == AMapNaviOnlineCarHailingType.PICKUP);
            SortRule rule = new SortRule();
            rule.isValid = isValid;
            // comma-separated weights: time, distance, toll, traffic light
            String[] weights = this.routeSortWeights != null && isValid ? this.routeSortWeights.split(",") : null;
            // Weights are assigned by position, and entries beyond the fourth are ignored. For
            // "0.5,0.3", timeWeight becomes 0.5 and distanceWeight 0.3, while toll and light keep
            // SortRule's defaults.
            if(weights != null && weights.length > 0) {
                for(int i = 0; i < weights.length; ++i) {
                    // A non-numeric entry throws NumberFormatException here. The catch then
                    // returns null instead of a partly filled rule.
                    float weight = Float.parseFloat(weights[i]);
                    switch(i) {
                        case 0:
                            rule.timeWeight = weight;
                            break;
                        case 1:
                            rule.distanceWeight = weight;
                            break;
                        case 2:
                            rule.tollWeight = weight;
                            break;
                        case 3:
                            rule.lightWeight = weight;
                    }
                }
            }

            return rule;
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNaviCoreObserverImpl", "onUpdateOnlineCarHailingPathSortRule");
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onUpdateCurrentRoute(int routeIndex, boolean flag) {
        currentRouteIndex = routeIndex;
        currentRouteFlag = flag;
        postMessage(28, null);
    }

    /**
     * onCurrentRoute is called whenever a routeCallback exists, and onRouteFlagChanged follows
     * only when the core's flag was true.
     */
    private void notifyCurrentRoute(int routeIndex, boolean flag) {
        if (routeCallback != null) {
            routeCallback.onCurrentRoute(routeIndex);
        }
        if (flag && routeCallback != null) {
            routeCallback.onRouteFlagChanged();
        }
    }

    @Override
    public void onUpdateBackupRoute(long[] routeIds) {
        postMessage(29, routeIds);
    }

    private void notifyBackupRoute(long[] routeIds) {
        if (routeCallback != null) {
            routeCallback.onBackupRoute(routeIds);
        }
    }

    @Override
    public void onUpdateMutiRouteData(int routeIndex, boolean flag) {
        // Both values are staged before posting, so message 30 reads them from fields rather than
        // from msg.obj.
        mutiRouteIndex = routeIndex;
        mutiRouteFlag = flag;
        postMessage(30,null);
    }

    private void notifyMutiRoute(int routeIndex, boolean flag) {
        if (routeCallback != null) {
            routeCallback.onMutiRoute(routeIndex, flag);
        }
    }

    @Override
    public void onUpdateNotMutiRouteData(int count, int flagB, int flagC) {
        // The three values are stored together and read by the handler for message 31.
        notMutiRouteCount = count;
        notMutiRouteFlagB = flagB;
        notMutiRouteFlagC = flagC;
        postMessage(31, null);
    }

    private void notifyNotMutiRoute(int count, int flagB, int flagC) {
        if (routeCallback != null) {
            routeCallback.onNotMutiRoute(flagB, flagC);
        }
    }

    @Override
    public void onUpdateGPSSignalStrength(int strength) {
        postMessage(32, strength);
    }

    private void notifySignalStrength(int strength) {
        if (naviCallback != null) {
            naviCallback.onSignalStrength(strength);
        }
    }

    @Override
    public byte[] readRescourceAssetsFile(int configType) {
        Logger.d("AMapNaviCoreObserverImpl", "readRescourceAssetsFile===>type:" + configType);
        String fileName = null;
        try {
            switch (configType) {
                case 32:
                    fileName = "navi/changeplay.bin";
                    break;
                case 33:
                    fileName = "navi/GSafeConfig.bin";
                    break;
                case 34:
                    fileName = "navi/default_config.bin";
                    break;
                case 35:
                    fileName = "navi/odd_config.bin";
                    break;
                case 36:
                    fileName = "navi/default_config_eng.bin";
                    break;
                case 37:
                    fileName = "navi/default_config_truck.bin";
                    break;
                case 38:
                    fileName = "navi/odd_config_truck.bin";
                    break;
                case 64:
                    fileName = "navi/road_config.bin";
                    break;
            }
            // The timing below covers only the AssetLoader read, not the fallback.
            long startTime = System.currentTimeMillis();
            AssetLoader assetLoader = AssetLoader.getInstance();
            // The AssetLoader is tried first. A null or empty result falls back to reading the
            // asset directly through the context.
            byte[] result = assetLoader.readBytes(fileName, true);

            long endTime = System.currentTimeMillis();
            Logger.i("TEST","readFileContentsFromAssets ex ");
            if (result != null) {
                Logger.i("TEST", "readFileContentsFromAssets ex  result length =" + result.length);
            }
            Logger.i("TEST", "readFileContentsFromAssets time for " + fileName + " : " + (endTime - startTime) + " , " + (result == null));
            if (result == null || result.length <= 0) {
                return readAssetsFile(fileName);
            }

            return result;
        } catch (Throwable e) {
            // Any failure is reported and yields null, so the core gets no config bytes for this
            // type.
            ErrorReporter.report(e, "AMapNaviCoreObserverImpl", "readRescourceAssetsFile");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the dispatch table for every code postMessage uses, 3 through 32, plus 1 and 2 handled
     * as workHandler handles them.
     */
    class ObserverHandler extends Handler {

        public ObserverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Each case casts msg.obj to the type its callback posted. A mismatch throws
                // ClassCastException, which the outer catch only prints, so that event is lost.
                switch (msg.what) {
                    case 1:
                    case 2: {
                        try {
                            if (msg.obj != null && coreManager != null) {
                                RequestResult result = (RequestResult)msg.obj;
                                coreManager.networkCallback(result.requestId, result.body != null ? 100 : 6, result.body);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        break;
                    }
                    case 3:
                        LocInfo locInfo = (LocInfo)msg.obj;
                        notifyLocInfo(locInfo);
                        break;
                    case 4:
                        LocParallelRoads parallelRoads = (LocParallelRoads)msg.obj;
                        notifyParallelRoads(parallelRoads);
                        break;
                    case 5:
                        CalcRouteInfo calcRouteInfo = (CalcRouteInfo)msg.obj;
                        notifyRouteError(calcRouteInfo);
                        break;
                    case 6:
                        RouteNotifyData notifyData = (RouteNotifyData)msg.obj;
                        notifyRouteData(notifyData);
                        break;
                    case 7:
                        SoundInfo soundInfo = (SoundInfo)msg.obj;
                        notifySound(soundInfo);
                        break;
                    case 8:
                        // Unboxes the Integer that autoboxing created in onPlayRing's postMessage
                        // call.
                        int ringType = (int)msg.obj;
                        notifyPlayRing(ringType);
                        break;
                    case 9:
                        // Reads the staged fields at handling time, not the values present when
                        // the message was posted.
                        notifyNaviInfo(naviInfos, exitDirectionInfo, travelDistanceInfo);
                        break;
                    case 10:
                        CrossImageInfo crossImageInfo = (CrossImageInfo)msg.obj;
                        notifyCrossImage(crossImageInfo);
                        break;
                    case 11:
                        int imageType = (int)msg.obj;
                        hideCrossImage(imageType);
                        break;
                    case 12:
                        LaneInfo laneInfo = (LaneInfo)msg.obj;
                        notifyLaneInfo(laneInfo);
                        break;
                    case 13:
                        hideLaneInfo();
                        break;
                    case 14:
                        notifyManeuver(maneuverInfo, maneuverFlag);
                        break;
                    case 15:
                        notifyTmcLightBar();
                        break;
                    case 16:
                        NaviFacility[] facilities = (NaviFacility[])msg.obj;
                        notifyFacilities(facilities);
                        break;
                    case 17:
                        int stopType = (int)msg.obj;
                        notifyNaviStop(stopType);
                        break;
                    case 20:
                        notifyIntervalCamera(cameraInfo, nextCameraInfo, cameraInterval);
                        break;
                    case 19:
                        NaviCameraInfo[] cameras = (NaviCameraInfo[])msg.obj;
                        notifyNaviCameras(cameras);
                        break;
                    case 21:
                        CoreNaviCongestionInfo congestionInfo = (CoreNaviCongestionInfo)msg.obj;
                        notifyCongestion(congestionInfo);
                        break;
                    case 22:
                        int rerouteType = (int)msg.obj;
                        notifyReroute(rerouteType);
                        break;
                    case 18:
                        // Unboxes the Long that onUpdateViaPass's long argument was boxed into. An
                        // (int) cast here would fail.
                        long viaIndex = (long)msg.obj;
                        notifyViaPass(viaIndex);
                        break;
                    case 23:
                        notifyChangePath(changePathId, changePathOffset, changePathType, changePathReason);
                        break;
                    case 24:
                        CruiseFacilityInfo[] cruiseFacilities = (CruiseFacilityInfo[])msg.obj;
                        notifyCruiseFacilities(cruiseFacilities);
                        break;
                    case 25:
                        CruiseTimeAndDistInfo timeAndDistInfo = (CruiseTimeAndDistInfo)msg.obj;
                        notifyCruiseTimeAndDist(timeAndDistInfo);
                        break;
                    case 26:
                        CruiseCongestionInfo cruiseCongestionInfo = (CruiseCongestionInfo)msg.obj;
                        notifyCruiseCongestion(cruiseCongestionInfo);
                        break;
                    case 27:
                        CruiseFacilityInfo[] elecCameras = (CruiseFacilityInfo[])msg.obj;
                        notifyElecCameras(elecCameras);
                        break;
                    case 28:
                        notifyCurrentRoute(currentRouteIndex, currentRouteFlag);
                        break;
                    case 29:
                        long[] routeIds = (long[])msg.obj;
                        notifyBackupRoute(routeIds);
                        break;
                    case 30:
                        notifyMutiRoute(mutiRouteIndex, mutiRouteFlag);
                        break;
                    case 31:
                        notifyNotMutiRoute(notMutiRouteCount, notMutiRouteFlagB, notMutiRouteFlagC);
                        break;
                    case 32:
                        int strength = (int)msg.obj;
                        notifySignalStrength(strength);
                        break;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
    }

    /**
     * Performs one route request on the executor and always tries to post a RequestResult for
     * requestId, with a null body on failure.
     */
    class RouteTask implements Runnable {
        final byte[] requestBody;
        int actionType;
        int requestId;

        public RouteTask(int actionType, int requestId, byte[] paramBytes) {
            this.actionType = actionType;
            this.requestId = requestId;
            requestBody = paramBytes;
        }

        @Override
        public void run() {
            try {
                // The body is decoded as UTF-8 and encoded again before sending. A null body
                // throws here and reaches the catch, which posts a null result.
                String requestParamStr = new String(requestBody, "UTF-8");
                String requestPath = GuideRequests.getActionName(actionType);
                HttpResponse httpResponse;
                // Action 102 sends the decoded bytes unwrapped to the path from getActionName and
                // is parsed with parseRouteAlt.
                if (actionType == 102) {
                    httpResponse = GuideRequests.requestRoute(context, requestPath, actionType, requestParamStr.getBytes("UTF-8"));
                    routeResult = RouteParser.parseRouteAlt(requestPath, httpResponse);
                } else {
                    // Car-hailing requests replace the action's path with one of two fixed
                    // endpoints. PICKUP takes the first, and any other non-NONE type takes the
                    // second.
                    if (NaviStatus.onlineCarHailingEnabled && onlineCarHailingType != AMapNaviOnlineCarHailingType.NONE) {
                        if (onlineCarHailingType == AMapNaviOnlineCarHailingType.PICKUP) {
                            requestPath = "https://tsapi.amap.com/v1/route/pickup/driving";
                        } else {
                            requestPath = "https://tsapi.amap.com/v1/route/trip/driving";
                        }
                        httpResponse = GuideRequests.requestRoute(context, requestPath, actionType, requestParamStr.getBytes("UTF-8"));
                        RouteTripResult tripResult = RouteParser.parseTripResponse(requestPath, httpResponse);
                        if (httpResponse != null) {
                            routeResult = RouteParser.parseTripRoute(requestPath, httpResponse.contentType, httpResponse.rawBody, tripResult);
                        } else {
                            // With no response at all, the route result is set to 2 instead of
                            // being parsed.
                            routeResult = 2;
                        }
                        if (tripResult != null) {
                            // The sort weights are saved only when a trip result was parsed.
                            // onUpdateOnlineCarHailingPathSortRule uses them on the core's next
                            // request.
                            routeSortWeights = tripResult.getSortWeights();
                        }
                    } else {
                        // Every other route request wraps the payload with buildRequestBody(2,
                        // "1.0", ...) before sending.
                        byte[] bytes = GuideRequests.buildRequestBody(2,"1.0", requestParamStr.getBytes("UTF-8"));
                        httpResponse = GuideRequests.requestRoute(context, requestPath, actionType, bytes);
                        routeResult = RouteParser.parseRoute(requestPath, httpResponse);
                    }
                }
                // Only the response body goes back to the core. A missing response becomes a null
                // body, which workHandler reports as 6.
                byte[] body = httpResponse != null ? httpResponse.body : null;
                if (workHandler != null) {
                    workHandler.obtainMessage(1, new RequestResult(requestId, body)).sendToTarget();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                ErrorReporter.report(throwable,"rObserver","RouteTask run");
                // A result is still posted after a failure, so the core gets an answer for this
                // requestId.
                if (workHandler != null) {
                    workHandler.obtainMessage(1, new RequestResult(requestId, null)).sendToTarget();
                }
            }
        }
    }

    /**
     * Performs one guide request on the executor and posts its body with what code 2.
     */
    class GuideTask implements Runnable {
        final byte[] requestBody;
        int actionType;
        int requestId;

        public GuideTask(int actionType, int requestId, byte[] paramBytes) {
            this.actionType = actionType;
            this.requestId = requestId;
            requestBody = paramBytes;
        }

        @Override
        public void run() {
            try {
                byte[] requestBytes = requestBody;
                String requestPath = GuideRequests.getRequestPath(actionType);
                // Actions 3, 106 and 107 send the core's bytes unchanged. All other actions are
                // wrapped with buildRequestBody first.
                if (3 != actionType && 106 != actionType && 107 != actionType) {
                    requestBytes = GuideRequests.buildRequestBody(2,"1.0", requestBody);
                }
                // With no path for the action, the method returns without posting, so
                // networkCallback is not called for this requestId.
                if (requestPath == null || requestPath.length() == 0) {
                    return;
                }
                HttpResponse response = GuideRequests.request(actionType, context, requestPath, requestBytes);
                // A null response is forwarded as a null body, which workHandler turns into code
                // 6.
                byte[] body = response != null ? response.body : null;
                if (workHandler != null) {
                    workHandler.obtainMessage(2, new RequestResult(requestId, body)).sendToTarget();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                ErrorReporter.report(throwable,"gObserver","GuideTask run(" + actionType + "," + requestId + ")");
                // Failures post a null body under the same requestId, just as RouteTask does.
                if (workHandler != null) {
                    workHandler.obtainMessage(2, new RequestResult(requestId, null)).sendToTarget();
                }
            }
        }
    }
}
