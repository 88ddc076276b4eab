package com.amap.api.location;

/**
 * Plain stand-in of the AMap location SDK's listener: told of each fix (or failure) that
 * {@link AMapLocationClient} reports.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
