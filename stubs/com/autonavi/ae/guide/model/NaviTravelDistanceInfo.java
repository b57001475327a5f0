// Stand-in for the navigation core's NaviTravelDistanceInfo model: an empty type.
package com.autonavi.ae.guide.model;

public class NaviTravelDistanceInfo {
}
