/*
 * Declares the guidance callbacks an implementer receives: position, voice, turn and lane display,
 * cameras and facilities, congestion, rerouting and signal events. Several come in show and hide
 * pairs, such as onCrossImage with onHideCrossImage and onLaneInfo with onHideLaneInfo, so an
 * implementation that shows a panel clears it on the matching hide call.
 */
package com.amap.api.col.guide;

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

/**
 * Guidance events of the navigation core, handed in by the SDK.
 */
public interface NaviCallback {
    void onLocInfo(LocInfo locInfo);

    void onParallelRoads(LocParallelRoads parallelRoads);

    void onSound(SoundInfo soundInfo);

    void onPlayRing(int ringType);

    /**
     * The only method here that returns a value; the others are one-way notifications.
     */
    boolean isPlaying();

    /**
     * One call can carry several NaviInfo entries along with a single travel-distance info.
     */
    void onNaviInfo(NaviInfo[] infos, NaviTravelDistanceInfo distanceInfo);

    void onExitDirection(ExitDirectionInfo exitInfo);

    void onCrossImage(CrossImageInfo crossImageInfo);

    void onHideCrossImage(int imageType);

    void onLaneInfo(LaneInfo laneInfo);

    void onHideLaneInfo();

    void onManeuver(ManeuverInfo info, boolean flag);

    void onTmcLightBar();

    void onFacilities(NaviFacility[] facilities);

    void onNaviStop(int stopType);

    void onViaPass(int viaIndex);

    void onNaviCameras(NaviCameraInfo[] cameras);

    void onIntervalCamera(NaviCameraInfo firstCamera, NaviCameraInfo secondCamera, int interval);

    void onCongestion(CoreNaviCongestionInfo congestionInfo);

    void onReroute(int rerouteType);

    void onChangePath(long pathId, long pathOffset, int type, String reason);

    void onCruiseFacilities(CruiseFacilityInfo[] facilities);

    void onCruiseTimeAndDist(CruiseTimeAndDistInfo timeAndDistInfo);

    void onCruiseCongestion(CruiseCongestionInfo congestionInfo);

    /**
     * Takes the same CruiseFacilityInfo type as onCruiseFacilities, so one handler can read both
     * arrays.
     */
    void onElecCameras(CruiseFacilityInfo[] cameras);

    void onSignalStrength(int strength);
}
