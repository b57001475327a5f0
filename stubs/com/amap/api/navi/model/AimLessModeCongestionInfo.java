// Stand-in for the navigation SDK's AimLessModeCongestionInfo model: an empty type.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
