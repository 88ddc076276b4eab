/*
 * Reads app version, device id, model and OS version, and checks or opens location settings.
 * Version name and device id use the context from UIUtils.getContext, so they take no caller
 * context.
 */
package com.elrotia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 应用和设备信息
 */
public class SystemUtils {

	/** 应用版本名，如 1.0.0 */
	public static String getAppVersionName() {
		Context context = UIUtils.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns "" if the package cannot be found under its own name.
			return "";
		}
	}

	/** The i-th number of a version such as "1.10.2" (0 when it has fewer parts). */
	public static int versionPart(String version, int i) {
		String[] parts = version.split("\\.");
		// Example: "1.10.2" gives 10 for i = 1 and 0 for i = 3; a part that is not a plain number,
		// such as "2-beta", makes parseInt throw NumberFormatException.
		return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
	}

	/** 设备号：IMEI，取不到时用 ANDROID_ID */
	@SuppressWarnings("deprecation")
	public static String getIMEI() {
		Context context = UIUtils.getContext();
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without phone-state permission getDeviceId throws SecurityException, a
			// RuntimeException, so the catch falls through to ANDROID_ID.
			imei = tm.getDeviceId();
		} catch (RuntimeException e) {
			LogUtils.e("====IMEI===" + e);
		}
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// When both sources are empty, a fixed 15-digit zero string is returned, so callers always
		// get non-empty text.
		return TextUtils.isEmpty(imei) ? "000000000000000" : imei;
	}

	/** 手机型号 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/** 系统版本 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** GPS 或网络定位是否打开 */
	public static boolean isOPenGps(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider counts, so network location alone returns true.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** 打开定位设置，让用户开启 GPS */
	public static void openGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets a non-Activity context start the settings screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
