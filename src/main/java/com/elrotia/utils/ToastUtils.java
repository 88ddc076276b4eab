/*
 * Shows a toast from any thread, posting it to the main looper when the caller is on another
 * thread.
 */
package com.elrotia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示。May be called from any thread: the toast is shown on the main thread.
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void show(final Context context, final String msg, final int duration) {
		// A background thread's looper never equals the main looper, and neither does null when
		// that thread has none, so such calls take the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}
}
