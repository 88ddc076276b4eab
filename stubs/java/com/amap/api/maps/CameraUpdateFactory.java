package com.amap.api.maps;

/**
 * Plain stand-in of the AMap camera factory: zoom changes only.
 */
public class CameraUpdateFactory {

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(zoom);
    }
}
