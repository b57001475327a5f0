// Stand-in for the navigation SDK's NaviInfo model: an empty type.
package com.amap.api.navi.model;

public class NaviInfo {
}
