package com.amap.api.maps;

/**
 * Plain stand-in of the AMap camera change: the zoom level to move to.
 */
public class CameraUpdate {

    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
