/*
 * Writes error-level log lines under one fixed tag.
 */
package com.elrotia.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
	private static final String TAG = "elrotia";

	public static void e(String msg) {
		// String.valueOf turns a null message into "null".
		Log.e(TAG, String.valueOf(msg));
	}
}
