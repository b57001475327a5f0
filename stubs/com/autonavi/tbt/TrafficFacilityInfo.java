// Stand-in for the navigation SDK's TrafficFacilityInfo model: an empty type.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
