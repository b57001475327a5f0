// Stand-in for the navigation SDK's AimLessModeStat model: an empty type.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
