// Stand-in for the navigation core's NaviInfo model: an empty type.
package com.autonavi.ae.guide.model;

public class NaviInfo {
}
