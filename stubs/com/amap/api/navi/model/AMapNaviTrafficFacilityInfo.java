// Stand-in for the navigation SDK's AMapNaviTrafficFacilityInfo model: an empty type.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
