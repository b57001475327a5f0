// Stand-in for the navigation SDK's AMapNaviRouteNotifyData model: an empty type.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
