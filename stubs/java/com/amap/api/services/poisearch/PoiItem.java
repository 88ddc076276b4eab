package com.amap.api.services.poisearch;

/**
 * Plain stand-in of the AMap search SDK's point of interest: its title and the name of its
 * district.
 */
public class PoiItem {

    private final String title;
    private final String adName;

    PoiItem(String title, String adName) {
        this.title = title;
        this.adName = adName;
    }

    public String getTitle() {
        return title;
    }

    public String getAdName() {
        return adName;
    }
}
