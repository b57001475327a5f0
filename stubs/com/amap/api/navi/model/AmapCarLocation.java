// Stand-in for the navigation SDK's AmapCarLocation model: an empty type.
package com.amap.api.navi.model;

public class AmapCarLocation {
}
