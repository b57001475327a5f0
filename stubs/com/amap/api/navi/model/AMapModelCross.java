// Stand-in for the navigation SDK's AMapModelCross model: an empty type.
package com.amap.api.navi.model;

public class AMapModelCross {
}
