// Stand-in for the navigation SDK's AMapLaneInfo model: an empty type.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
