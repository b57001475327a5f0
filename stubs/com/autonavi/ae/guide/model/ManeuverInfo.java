// Stand-in for the navigation core's ManeuverInfo model: an empty type.
package com.autonavi.ae.guide.model;

public class ManeuverInfo {
}
