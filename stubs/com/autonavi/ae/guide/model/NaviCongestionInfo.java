// Stand-in for the navigation core's NaviCongestionInfo model: an empty type.
package com.autonavi.ae.guide.model;

public class NaviCongestionInfo {
}
