package com.amap.api.maps;

/**
 * Plain stand-in of the AMap map's UI settings: keeps whether the my-location button shows.
 */
public class UiSettings {

    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
