/*
 * Unlike the SDK's position report, which extends android.location.Location, this plain class has
 * no Location methods.
 */
package com.amap.api.location;

/**
 * Plain stand-in of the AMap location SDK's fix: a position with an error code (0 = a valid
 * position) and an error text, as {@link AMapLocationClient} reads them from its settings.
 */
public class AMapLocation {

    private final double latitude;
    private final double longitude;
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(double latitude, double longitude, int errorCode, String errorInfo) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** No geocoder stands behind this stand-in: the city is unknown. */
    public String getCityCode() {
        return "";
    }
}
