/*
 * Tracks open activities in one static list so that one screen, or all of them, can be closed from
 * anywhere. addActivity and removeActivity maintain the list. finishActivity closes the first
 * entry of a given class, finishAll closes every entry and then empties the list, and exitApp also
 * wipes the image loader caches before ending the process.
 */
package com.elrotia.manager;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * 推出全部界面
 * 
 */
public class ActivityManager {
	private ActivityManager() {

	}

	private static ActivityManager instance;
	private static final List<Activity> mActivities = new ArrayList<Activity>();// 界面集合

	public static ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 添加Activity界面到集合里
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		mActivities.add(activity);
		LogUtils.e("====添加activity==="+activity);

	}

	/**
	 * 根据Activity类名来结束指定的Activity
	 * @param cls 需要结束的Activity.class
	 */
	public static void finishActivity(Class<?> cls) {
		for (Activity activity : mActivities) {
			if (activity != null) {
				if (activity.getClass().equals(cls)) {
					mActivities.remove(activity);
					ScreenSwitch.finish(activity);
					LogUtils.e("====结束指定界面==="+activity.getClass().getName());
					// The loop must end right after remove, because continuing a for-each over a
					// list that was just modified would throw ConcurrentModificationException.
					break;
				}
			}

		}
	}

	/**
	 * 从集合里移除Activity界面
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 结束所有界面
	 */
	public void finishAll() {
		for (int i = 0; i < mActivities.size(); i++) {
			if (null != mActivities.get(i)) {
				ScreenSwitch.finish(mActivities.get(i));
				LogUtils.e("=====结束所有的 Activity==="+mActivities.get(i));
			}
		}
		mActivities.clear();
	}

	public void exitApp(){
		finishAll();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		// Terminates the process, so it must come last; nothing after it runs.
		System.exit(0);
	}
}
