package com.amap.api.col.guide;

/**
 * What a car-hailing trip answer says besides the route: the sort weights.
 */
public class RouteTripResult {
    /**
     * Kept as the raw string; nothing here splits or checks it.
     */
    private final String sortWeights;

    public RouteTripResult(String sortWeights) {
        this.sortWeights = sortWeights;
    }

    /**
     * Comma-separated weights: time, distance, toll, traffic light.
     */
    public String getSortWeights() {
        return sortWeights;
    }
}
