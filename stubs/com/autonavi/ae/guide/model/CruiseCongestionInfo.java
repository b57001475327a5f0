// Stand-in for the navigation core's CruiseCongestionInfo model: an empty type.
package com.autonavi.ae.guide.model;

public class CruiseCongestionInfo {
}
