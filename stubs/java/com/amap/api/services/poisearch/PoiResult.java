package com.amap.api.services.poisearch;

import java.util.ArrayList;

/**
 * Plain stand-in of the AMap search SDK's POI search result: the points found.
 */
public class PoiResult {

    private final ArrayList<PoiItem> pois;

    PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
