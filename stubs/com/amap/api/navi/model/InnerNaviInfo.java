// Stand-in for the navigation SDK's InnerNaviInfo model: an empty type.
package com.amap.api.navi.model;

public class InnerNaviInfo {
}
