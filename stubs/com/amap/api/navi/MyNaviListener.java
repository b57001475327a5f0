// Stand-in for the navigation SDK's MyNaviListener: what navigation reports to its listeners.
package com.amap.api.navi;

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

public interface MyNaviListener {
    void onStartNavi(int navimode);

    void onCalculateRouteSuccess(int[] paths);

    void onCalculateRouteFailure(int errorinfo);

    void onReCalculateRouteForTrafficJam();

    void onReCalculateRouteForYaw();

    void onArrivedWayPoint(int index);

    void onGpsOpenStatus(boolean enabled);

    void onNaviInfoUpdate(NaviInfo naviinfo);

    void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo);

    void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos);

    void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i);

    void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos);

    void onEndEmulatorNavi();

    void onArriveDestination();

    void onGetNavigationText(int i, String s);

    void onStopNavi();

    void carProjectionChange(AmapCarLocation amapCarLocation);

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo);

    void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo);

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos);

    void onPlayRing(int i);

    void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult);

    void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult);

    void notifyParallelRoad(int i);

    void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat);

    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo);

    void onLocationChange(AMapNaviLocation aMapNaviLocation);

    void onGetNavigationText(String s);

    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onUpdateNaviPath();

    void updateBackupPath(NaviPath[] backupPaths);

    void onSuggestChangePath(long newId, long oldId, int reason, String message);

    void onTrafficStatusUpdate();

    void onInnerNaviInfoUpdate(InnerNaviInfo naviInfo);

    void onInnerNaviInfoUpdate(InnerNaviInfo[] naviInfos);

    void onGpsSignalWeak(boolean on);

    void onSelectRouteId(int definitions);

    void onNaviRouteNotify(AMapNaviRouteNotifyData naviRouteNotifyData);

    void onUpdateTmcStatus(NaviCongestionInfo tmcInfo);

    void showCross(AMapNaviCross aMapNaviCross);

    void hideCross();

    void showModeCross(AMapModelCross aMapModelCross);

    void hideModeCross();

    void showLaneInfo(AMapLaneInfo aMapLaneInfo);

    void showLaneInfo(AMapLaneInfo[] aMapLaneInfo, byte[] bytes, byte[] bytes2);

    void hideLaneInfo();
}
