// Stand-in for the navigation SDK's AMapServiceAreaInfo model: an empty type.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
