// Stand-in for the navigation core's CrossImageInfo model: an empty type.
package com.autonavi.ae.guide.model;

public class CrossImageInfo {
}
