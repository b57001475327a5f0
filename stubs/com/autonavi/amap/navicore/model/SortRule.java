// Stand-in for the navigation core's SortRule: the weights by which car-hailing routes are sorted.
package com.autonavi.amap.navicore.model;

public class SortRule {
    public boolean isValid;
    public float timeWeight;
    public float distanceWeight;
    public float tollWeight;
    public float lightWeight;
}
