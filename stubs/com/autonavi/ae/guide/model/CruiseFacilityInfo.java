// Stand-in for the navigation core's CruiseFacilityInfo model: an empty type.
package com.autonavi.ae.guide.model;

public class CruiseFacilityInfo {
}
