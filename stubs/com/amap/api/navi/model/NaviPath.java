// Stand-in for the navigation SDK's NaviPath model: an empty type.
package com.amap.api.navi.model;

public class NaviPath {
}
