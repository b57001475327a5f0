// Stand-in for the navigation core's CoreNaviCongestionInfo model: an empty type.
package com.autonavi.amap.navicore.model;

public class CoreNaviCongestionInfo {
}
