// Stand-in for the navigation core's observer interface, through which the core reports.
package com.autonavi.amap.navicore;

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
import com.autonavi.amap.navicore.model.CoreNaviCongestionInfo;
import com.autonavi.amap.navicore.model.NaviCameraInfo;
import com.autonavi.amap.navicore.model.RouteNotifyData;
import com.autonavi.amap.navicore.model.SortRule;

public interface AMapNaviCoreObserver {
    void onLocInfoUpdate(LocInfo locInfo);

    void onParallelRoadUpdate(LocParallelRoads parallelRoads);

    void onNewRouteError(CalcRouteInfo calcRouteInfo);

    void onNewRouteNotifyData(RouteNotifyData notifyData);

    void onPlayTTS(SoundInfo soundInfo);

    void onPlayRing(int ringType);

    boolean isPlaying();

    void onUpdateNaviInfo(NaviInfo[] infos, ExitDirectionInfo exitInfo, NaviTravelDistanceInfo distanceInfo);

    void onShowCrossImage(CrossImageInfo crossImageInfo);

    void onHideCrossImage(int imageType);

    void onShowNaviLaneInfo(LaneInfo laneInfo);

    void onHideNaviLaneInfo();

    void onShowNaviManeuver(ManeuverInfo info, boolean flag);

    void onHasUpdateTMCLightBar();

    void onUpdateSAPA(NaviFacility[] facilities);

    void onNaviStop(int stopType);

    void onUpdateViaPass(long viaIndex);

    void onShowNaviCamera(NaviCameraInfo[] cameras);

    void onShowNaviIntervalCamera(NaviCameraInfo firstCamera, NaviCameraInfo secondCamera, int interval);

    void onUpdateTMCCongestionInfo(CoreNaviCongestionInfo congestionInfo);

    void onReroute(int rerouteType);

    void onSuggestChangePath(long pathId, long pathOffset, int type, String reason);

    void onUpdateCruiseFacility(CruiseFacilityInfo[] facilities);

    void onUpdateCruiseTimeAndDist(CruiseTimeAndDistInfo timeAndDistInfo);

    void onUpdateCruiseCongestionInfo(CruiseCongestionInfo congestionInfo);

    void onUpdateElecCameraInfo(CruiseFacilityInfo[] cameras);

    void onRequestSend(boolean isRouteRequest, int type, int actionType, int requestId, byte[] requestBody);

    SortRule onUpdateOnlineCarHailingPathSortRule();

    void onUpdateCurrentRoute(int routeIndex, boolean flag);

    void onUpdateBackupRoute(long[] routeIds);

    void onUpdateMutiRouteData(int routeIndex, boolean flag);

    void onUpdateNotMutiRouteData(int count, int flagB, int flagC);

    void onUpdateGPSSignalStrength(int strength);

    byte[] readRescourceAssetsFile(int configType);
}
