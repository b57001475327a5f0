// Stand-in for the navigation core's ExitDirectionInfo model: an empty type.
package com.autonavi.ae.guide.model;

public class ExitDirectionInfo {
}
