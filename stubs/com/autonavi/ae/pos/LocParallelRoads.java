// Stand-in for the navigation core's LocParallelRoads model: an empty type.
package com.autonavi.ae.pos;

public class LocParallelRoads {
}
