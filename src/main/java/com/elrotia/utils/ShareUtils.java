/*
 * Opens the custom share board for a question, passing the bundle and listener through unchanged
 * and showing it at once.
 */
package com.elrotia.utils;

import android.app.Activity;
import android.os.Bundle;

import com.elrotia.view.CustomShareBoard;

/**
 * 分享
 */
public class ShareUtils {

	/** 打开问答的分享面板（bundle: oid, toid, type, collect），收藏状态改变时回调 listener */
	public static void postShare(Activity activity, Bundle bundle, CustomShareBoard.OnButtonItemClick listener) {
		new CustomShareBoard(activity, bundle, listener).show();
	}
}
