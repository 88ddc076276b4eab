package com.amap.api.maps;

/**
 * Plain stand-in of the AMap map controller: keeps the settings the screen gives it (camera
 * zoom, my-location layer and its type); nothing is drawn.
 */
public class AMap {

    public static final int LOCATION_TYPE_LOCATE = 1;

    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private float zoom = 10;

    AMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void moveCamera(CameraUpdate update) {
        zoom = update.zoom;
    }
}
