// Stand-in for the navigation SDK's AMapNaviLocation model: an empty type.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
