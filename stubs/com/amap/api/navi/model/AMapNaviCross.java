// Stand-in for the navigation SDK's AMapNaviCross model: an empty type.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
