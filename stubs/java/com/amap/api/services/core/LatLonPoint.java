package com.amap.api.services.core;

/**
 * Plain stand-in of the AMap search SDK's point: a latitude/longitude pair.
 */
public class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
