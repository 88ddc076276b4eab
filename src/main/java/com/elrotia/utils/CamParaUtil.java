/*
 * Reads the display size in pixels and turns it into a height-to-width ratio for choosing camera
 * sizes.
 */
package com.elrotia.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与宽高比（相机预览和拍照尺寸按它选取）
 */
public class CamParaUtil {

	/** 屏幕宽高（像素），x 为宽，y 为高 */
	public static Point getScreenMetrics(Context context) {
		// DisplayMetrics follows the current orientation, so in landscape width and height swap
		// and the rate drops below 1, e.g. 1080/1920 = 0.56.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/** 屏幕高与宽之比，如 1920x1080 为 1.78 */
	public static float getScreenRate(Context context) {
		Point p = getScreenMetrics(context);
		return (float) p.y / p.x;
	}
}
