// Stand-in for the navigation SDK's AMapNaviInfo model: an empty type.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
