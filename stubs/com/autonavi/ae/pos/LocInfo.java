// Stand-in for the navigation core's LocInfo model: an empty type.
package com.autonavi.ae.pos;

public class LocInfo {
}
