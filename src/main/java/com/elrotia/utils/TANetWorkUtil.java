/*
 * Maps the active network from ConnectivityManager onto the netType values, and returns noneNet
 * when no network is connected.
 */
package com.elrotia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型
 */
public class TANetWorkUtil {

	public enum netType {
		wifi, CMNET, CMWAP, noneNet
	}

	/** 当前连接的网络：wifi、手机网络（CMNET/CMWAP），没有网络时 noneNet */
	public static netType getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return netType.noneNet;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return netType.wifi;
		}
		String extra = info.getExtraInfo();
		// Any non-Wi-Fi connection whose extra info contains "wap", in any case, counts as CMWAP;
		// everything else, including a null extra, falls through to CMNET.
		if (extra != null && extra.toLowerCase().contains("wap")) {
			return netType.CMWAP;
		}
		return netType.CMNET;
	}
}
