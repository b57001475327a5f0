// Stand-in for the navigation core's LaneInfo model: an empty type.
package com.autonavi.ae.guide.model;

public class LaneInfo {
}
