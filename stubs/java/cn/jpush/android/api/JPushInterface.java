package cn.jpush.android.api;

import android.content.Context;

/**
 * Plain stand-in of the JPush push SDK (its service and servers can't be had): the lifecycle
 * reports do nothing.
 */
public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
