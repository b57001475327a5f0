// Stand-in for the navigation SDK's AMapNaviCameraInfo model: an empty type.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
