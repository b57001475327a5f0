// Stand-in for the navigation core's CalcRouteInfo model: an empty type.
package com.autonavi.ae.guide.model;

public class CalcRouteInfo {
}
