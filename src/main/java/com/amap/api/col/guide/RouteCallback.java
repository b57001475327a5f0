package com.amap.api.col.guide;

import com.autonavi.ae.guide.model.CalcRouteInfo;
import com.autonavi.amap.navicore.model.RouteNotifyData;

/**
 * Route events of the navigation core, handed in by the SDK.
 */
public interface RouteCallback {
    /**
     * Gets the route request info with its result code.
     */
    void onRouteError(CalcRouteInfo calcRouteInfo, int routeResult);

    void onRouteData(RouteNotifyData notifyData);

    void onCurrentRoute(int routeIndex);

    void onRouteFlagChanged();

    void onBackupRoute(long[] routeIds);

    /**
     * The names are part of the interface, so implementors must match them exactly.
     */
    void onMutiRoute(int routeIndex, boolean flag);

    void onNotMutiRoute(int flagB, int flagC);
}
