/*
 * Static helpers for view inflation against the application, date strings, great-circle distance,
 * sound playback and a login prompt. The date helpers that take strings all go through the private
 * parse, which accepts the full timestamp or the day-only form and throws IllegalArgumentException
 * for anything else, so getTime, getConsuming, getMonth and getDay pass that exception on. The
 * playback helpers log failures and do not throw.
 */
package com.elrotia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.elrotia.R;
import com.elrotia.base.BaseApplication;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 界面、时间、距离和声音的常用方法
 */
public class UIUtils {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY_FORMAT = "yyyy-MM-dd";
	/** 地球半径（米） */
	private static final double EARTH_RADIUS = 6378137.0;

	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	public static View inflate(int resId) {
		return View.inflate(getContext(), resId, null);
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		// A fresh SimpleDateFormat per call means no formatter instance is ever shared between
		// threads.
		return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
	}

	/** 今天 yyyy-MM-dd */
	public static String getDayTime() {
		return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(new Date());
	}

	/** date（yyyy-MM-dd）加上 days 天，如 ("2016-05-10", -7) -> "2016-05-03" */
	public static String getTime(String date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(date));
		// Calendar.add carries over into month and year, e.g. ("2016-03-01", -1) gives
		// "2016-02-29".
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * start 到 end 经过的时间。unit 为 "days"、"hours"、"minutes" 时按该单位，否则按秒；
	 * exact 为 false 时只比较日期（按日历数天数）。
	 */
	public static long getConsuming(String start, String end, String unit, boolean exact) {
		Date from = parse(start);
		Date to = parse(end);
		// With exact false, both instants are cut back to midnight by formatting to the day form
		// and parsing again. So "2016-05-10 23:00:00" to "2016-05-11 01:00:00" counts 1 day, while
		// exact true gives 2 hours and 0 days.
		if (!exact) {
			from = parse(new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(from));
			to = parse(new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(to));
		}
		// A later start gives a negative difference, and long division truncates toward zero: 90
		// minutes in "hours" is 1 and -90 minutes is -1.
		long millis = to.getTime() - from.getTime();
		if ("days".equals(unit)) {
			return millis / (24L * 60 * 60 * 1000);
		} else if ("hours".equals(unit)) {
			return millis / (60L * 60 * 1000);
		} else if ("minutes".equals(unit)) {
			return millis / (60L * 1000);
		}
		return millis / 1000;
	}

	/** 日期中的月份（1-12） */
	public static int getMonth(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(date));
		return calendar.get(Calendar.MONTH) + 1;
	}

	/** 日期中的日 */
	public static int getDay(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(date));
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 显示用的时间：刚刚、N分钟前、今天 HH:mm、昨天 HH:mm、MM-dd HH:mm、yyyy-MM-dd HH:mm
	 * @param pattern time 的格式
	 */
	public static String formatDisplayTime(String time, String pattern) {
		Date date;
		try {
			date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
		} catch (Exception e) {
			return time;
		}
		// diff is negative for times in the future, which skips both relative labels and goes
		// straight to the calendar comparison.
		long diff = System.currentTimeMillis() - date.getTime();
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		if (diff >= 0 && diff < 60 * 1000) {
			return "刚刚";
		} else if (diff >= 0 && diff < 60 * 60 * 1000) {
			// Whole minutes, truncated: 150 seconds ago gives 150000 / 60000 = 2, so "2分钟前".
			return diff / (60 * 1000) + "分钟前";
		}
		// Day-of-year is compared only within one calendar year. A time from 31 December seen on 1
		// January therefore gets the full yyyy-MM-dd HH:mm form rather than "昨天".
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return "今天 " + hm;
			} else if (days == 1) {
				return "昨天 " + hm;
			}
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/** yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd */
	private static Date parse(String time) {
		// A day-only string fails the full pattern and is then read by the second pattern as
		// midnight of that day.
		try {
			return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).parse(time);
			} catch (ParseException e1) {
				throw new IllegalArgumentException("bad time: " + time, e1);
			}
		}
	}

	/** 两个经纬度之间的距离（米） */
	public static double getDistance(double lonA, double latA, double lonB, double latB) {
		// Haversine formula on a sphere of radius EARTH_RADIUS, with longitude before latitude in
		// the arguments. Two points one degree of latitude apart on one meridian give s = 0.017453
		// rad, about 111319 m.
		double radLatA = Math.toRadians(latA);
		double radLatB = Math.toRadians(latB);
		double dLat = radLatA - radLatB;
		double dLon = Math.toRadians(lonA) - Math.toRadians(lonB);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(radLatA) * Math.cos(radLatB) * Math.pow(Math.sin(dLon / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/** 用 mediaPlayer 播放网络地址或本地文件 */
	public static void getFromNet(Context context, final MediaPlayer mediaPlayer, String path) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			// Remote streams are prepared asynchronously and started from the prepared callback,
			// so the caller does not wait on the network; local paths are prepared and started at
			// once.
			if (path.startsWith("http://") || path.startsWith("https://")) {
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				mediaPlayer.prepareAsync();
			} else {
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (IOException | IllegalStateException | IllegalArgumentException e) {
			LogUtils.e("====播放失败===" + path + "===" + e);
		}
	}

	/** 用 mediaPlayer 播放 assets 中的声音 */
	public static void getFromAssets(Context context, MediaPlayer mediaPlayer, String assetPath) {
		try {
			// If openFd throws, reset has not run yet and the player is left as it was.
			AssetFileDescriptor fd = context.getAssets().openFd(assetPath);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException | IllegalStateException e) {
			LogUtils.e("====播放失败===" + assetPath + "===" + e);
		}
	}

	/** 播放 assets 中的声音，播完释放 */
	public static void getFromAssets(Context context, String assetPath) {
		// A new player per call that releases itself on completion, so the caller keeps no
		// reference.
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		getFromAssets(context, mediaPlayer, assetPath);
	}

	/** 提示登录（isLogin 为 false 时打开注册），确定后打开登录界面并等待结果 */
	public static void loginDialog(boolean isLogin, String title, Activity activity, int requestCode) {
		loginDialog(isLogin, title, activity, requestCode, "");
	}

	public static void loginDialog(final boolean isLogin, String title, final Activity activity,
			final int requestCode, String msg) {
		// The listener is set on the MyDialog instance after showDialg returns. Its right-hand
		// handler opens the login screen and dismisses the dialog; the left-hand handler only
		// dismisses it.
		final Dialog dialog = MyDialog.getInstance().showDialg(activity, title, "取消", "确定", msg);
		MyDialog.getInstance().setDialogLinstener(new MyDialog.OnDialogClickListener() {
			@Override
			public void onRightClickListener(View v) {
				Bundle bundle = new Bundle();
				// The login screen receives isLogin as an extra, and its result returns to
				// activity's onActivityResult under requestCode.
				bundle.putBoolean("isLogin", isLogin);
				Intent intent = new Intent();
				// the login screen, named so that this class does not depend on the screens
				intent.setClassName(activity, "com.elrotia.ui.LoginActivity");
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, requestCode);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				dialog.dismiss();
			}

			@Override
			public void onLeftClickListener(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
