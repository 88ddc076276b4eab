/*
 * Starts and finishes activities with matching transition animations: sideways slides for normal
 * screens and a bottom slide for the down_in_out pair. Each animation is set with
 * overridePendingTransition right after startActivity or finish, which is when Android applies it,
 * so new calls must keep that order.
 */
package com.elrotia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elrotia.R;

/**
 * 界面跳转：打开、关闭界面及其动画。Bundles go into the intent as its extras.
 */
public class ScreenSwitch {

	public static void switchActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Only an Activity can set a transition; any other context, such as a service or the
		// application, needs FLAG_ACTIVITY_NEW_TASK to start an activity and gets the default
		// animation.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 打开界面并等待结果 */
	public static void switchActivity(Context context, Class<?> cls, Bundle bundle, int requestCode) {
		if (!(context instanceof Activity)) {
			// A non-Activity context has no caller to receive a result, so this falls back to a
			// plain start and requestCode is dropped.
			switchActivity(context, cls, bundle);
			return;
		}
		Activity activity = (Activity) context;
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** 从下往上打开界面 */
	public static void switchActivity_down_in_out(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		// Exit animation 0 keeps the current screen still while the new one slides up over it.
		activity.overridePendingTransition(R.anim.push_drown_in, 0);
	}

	/** 从下往上打开界面并等待结果 */
	public static void switchActivity_down_in_out(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_drown_in, 0);
	}

	/** delay 毫秒后打开界面并关闭当前界面 */
	public static void startActivityForDelayAndFinish(final Activity activity, final Class<?> cls, int delay) {
		// Posting to the main looper keeps the start and finish on the UI thread whatever thread
		// calls this; the runnable holds the activity until delay ms have passed.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				switchActivity(activity, cls, null);
				finish(activity);
			}
		}, delay);
	}

	public static void finish(Activity activity) {
		activity.finish();
		// The right slide animations mirror the left ones used when opening.
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/** 带结果关闭界面 */
	public static void finish(Activity activity, Intent data, int resultCode) {
		// The result is set before finish so it reaches the caller's onActivityResult.
		activity.setResult(resultCode, data);
		finish(activity);
	}

	/** 向下关闭界面 */
	public static void finish_down_in_out(Activity activity) {
		activity.finish();
		// Enter animation 0 leaves the screen below unanimated while this one slides down.
		activity.overridePendingTransition(0, R.anim.push_drown_out);
	}

	/** 带结果向下关闭界面 */
	public static void finish_down_in_out(Activity activity, Intent data, int resultCode) {
		activity.setResult(resultCode, data);
		finish_down_in_out(activity);
	}
}
