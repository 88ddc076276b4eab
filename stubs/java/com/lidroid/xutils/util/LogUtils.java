package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Replacement of xUtils 2's LogUtils: error-level log lines.
 */
public class LogUtils {
    private LogUtils() {
    }

    public static void e(String content) {
        // Always uses the fixed tag "xUtils"; xUtils' LogUtils builds the tag from the calling
        // class and method.
        Log.e("xUtils", String.valueOf(content));
    }
}
