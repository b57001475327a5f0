// Stand-in for the navigation core's NaviCameraInfo model: an empty type.
package com.autonavi.amap.navicore.model;

public class NaviCameraInfo {
}
