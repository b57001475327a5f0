// Stand-in for the navigation core's NaviFacility model: an empty type.
package com.autonavi.ae.guide.model;

public class NaviFacility {
}
