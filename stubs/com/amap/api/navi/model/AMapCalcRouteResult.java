// Stand-in for the navigation SDK's AMapCalcRouteResult model: an empty type.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
}
