package com.amap.api.services.poisearch;

/**
 * Plain stand-in of the AMap search SDK's POI detail. Detail searches are never made, so it
 * carries nothing; it is the type of {@link PoiSearch.OnPoiSearchListener#onPoiItemDetailSearched}.
 */
public class PoiItemDetail {
}
