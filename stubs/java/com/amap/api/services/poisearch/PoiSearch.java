package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;

/**
 * Plain stand-in of the AMap POI search (the real one asks the map platform's servers).
 * {@link #searchPOIAsyn()} answers on the main thread with rCode 0 and one point of interest whose district and title come from the system properties
 * {@code elrotia.location.adname} and {@code elrotia.location.title} (defaults "城区", "附近").
 */
public class PoiSearch {

    public static final String ADNAME = "elrotia.location.adname";
    public static final String TITLE = "elrotia.location.title";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {

        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {

        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The query, category, city, page settings and bound are stored but never read, so every
     * search gives the same one point of interest; AMap's search asks its servers for points
     * matching the query within the bound.
     */
    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
                pois.add(new PoiItem(System.getProperty(TITLE, "附近"),
                        System.getProperty(ADNAME, "城区")));
                l.onPoiSearched(new PoiResult(pois), 0);
            }
        });
    }
}
