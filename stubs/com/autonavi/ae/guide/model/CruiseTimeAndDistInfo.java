// Stand-in for the navigation core's CruiseTimeAndDistInfo model: an empty type.
package com.autonavi.ae.guide.model;

public class CruiseTimeAndDistInfo {
}
