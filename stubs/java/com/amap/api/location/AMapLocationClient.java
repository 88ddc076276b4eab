package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in of the AMap location client (the real one needs the device's radios and the
 * map platform's servers). {@link #startLocation()} reports on the main thread, through a
 * main-looper Handler, a fix read from system properties at the time of each report:
 * <ul>
 * <li>{@code elrotia.location} = "lat,lon": error code 0 with that position;</li>
 * <li>{@code elrotia.location.error} = "code" or "code,info" (e.g. "12"): that error code and
 * text instead, whether or not a position is set;</li>
 * <li>neither set: error code 12 (no position to be had).</li>
 * </ul>
 * With once-location one report is made; otherwise one every interval until
 * {@link #stopLocation()} or {@link #onDestroy()}.
 */
public class AMapLocationClient {

    public static final String LOCATION = "elrotia.location";
    public static final String LOCATION_ERROR = "elrotia.location.error";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, Math.max(option.getInterval(), 1000));
            }
            if (listener != null) {
                listener.onLocationChanged(read());
            }
        }
    };

    /**
     * The context is ignored here, while the SDK's client uses it to reach the device's location
     * services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        // The SDK's client cannot be started again after onDestroy; here only the timer stops and
        // the listener is dropped, so a later startLocation still runs.
        stopLocation();
        listener = null;
    }

    private static AMapLocation read() {
        String error = System.getProperty(LOCATION_ERROR, "").trim();
        if (!error.isEmpty()) {
            String[] parts = error.split(",", 2);
            int code;
            try {
                code = Integer.parseInt(parts[0].trim());
            } catch (NumberFormatException e) {
                code = 12;
            }
            return new AMapLocation(0, 0, code,
                    parts.length > 1 ? parts[1].trim() : "定位失败，错误码 " + code);
        }
        String position = System.getProperty(LOCATION, "").trim();
        String[] latLon = position.split(",");
        if (latLon.length == 2) {
            try {
                return new AMapLocation(Double.parseDouble(latLon[0].trim()),
                        Double.parseDouble(latLon[1].trim()), 0, "success");
            } catch (NumberFormatException e) {
                return new AMapLocation(0, 0, 12, "定位设置无效：" + position);
            }
        }
        return new AMapLocation(0, 0, 12, "未能获取位置");
    }
}
