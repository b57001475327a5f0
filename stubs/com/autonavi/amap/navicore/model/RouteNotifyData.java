// Stand-in for the navigation core's RouteNotifyData model: an empty type.
package com.autonavi.amap.navicore.model;

public class RouteNotifyData {
}
