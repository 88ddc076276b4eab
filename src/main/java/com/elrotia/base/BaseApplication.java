/*
 * Holds state for the whole process. onCreate stores the instance for getApplication and sets up
 * ImageLoader before any screen is created. Two static flags pass results between screens, and lat
 * and lon keep the last fix. The activity-list methods all go to the ActivityManager singleton.
 */
package com.elrotia.base;

import android.app.Activity;
import android.app.Application;

import com.elrotia.manager.ActivityManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the last location fix, the flags screens hand to each other, the list of open
 * screens, and the image loader.
 */
public class BaseApplication extends Application {
	/** 是否开启友盟统计 */
	public static boolean isOpenUmeng = true;
	private static BaseApplication application;
	// 游戏是否成功（成功后返回的界面刷新）
	private static boolean isSuccee;
	// 是否制作了分享卡
	private static boolean isShare;
	// 最后一次定位的经纬度
	private double lat;
	/**
	 * Both lat and lon are 0.0 until setLatLon is first called.
	 */
	private double lon;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// This must run before any displayImage call, such as the one in PreviewViewPagerAdapter;
		// the default configuration is used.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static BaseApplication getApplication() {
		// Null until onCreate has run.
		return application;
	}

	public ActivityManager getActivityManager() {
		return ActivityManager.getScreenManager();
	}

	public void setLatLon(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public static boolean getIsSuccee() {
		return isSuccee;
	}

	public static void setIsSuccee(boolean isSuccee) {
		// The flag is static, so it outlives any single screen but starts again as false when the
		// process restarts.
		BaseApplication.isSuccee = isSuccee;
	}

	public static boolean getIsShare() {
		return isShare;
	}

	public static void setIsShare(boolean isShare) {
		BaseApplication.isShare = isShare;
	}

	public static void addActivity(Activity activity) {
		ActivityManager.getScreenManager().addActivity(activity);
	}

	public static void finishAll() {
		ActivityManager.getScreenManager().finishAll();
	}
}
