/*
 * Builds dialogs for callers: a system alert, custom one-button and two-button layouts, progress
 * dialogs, and a loading dialog with a frame animation. One shared instance from getInstance()
 * holds one OnDialogClickListener, which both buttons of every dialog from showDialg call.
 * setDialogLinstener must therefore be called before such a button is clicked, and the last
 * listener set serves all of these dialogs. Except for showAlert(Context, String), the methods
 * return the dialog without showing it, so the caller must call show().
 */
package com.elrotia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotia.R;

public class MyDialog {
	private static MyDialog instance;
	/**
	 * 点击事件
	 */
	private OnDialogClickListener linstener;

	/**
	 * 实例化
	 */
	public static MyDialog getInstance() {
		// Created on the first call and reused by every later call.
		if (instance == null) {
			instance = new MyDialog();
		}
		return instance;
	}

	public AlertDialog showAlert(Context context, String msg) {
		AlertDialog dialog = null;
		// Skipped for an Activity that is finishing, and the method then returns null; contexts
		// that are not an Activity always proceed.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			// show() displays a dialog built by the builder; create() then builds a second
			// instance, which is the one returned. The alert cannot be cancelled, and its button
			// has no listener, so it only closes the alert.
			builder.setTitle("错误详情").setMessage(msg).setNegativeButton("知道了", null).show();
			dialog = builder.create();
		}
		return dialog;
	}

	/**
	 * 自定义对话框
	 * @param context 上下文
	 * @param title 标题
	 * @param btn 按钮文字
	 * @param msg 提示信息
	 */
	public Dialog showAlert(Context context, String title, String btn, String msg) {
		// With outside touches ignored, the button below is the only way to close this dialog.
		final Dialog dialog = new Dialog(context, R.style.no_title);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);

		TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView dialog_right = (TextView) dialog.findViewById(R.id.btn_ok);
		LinearLayout linear_msg = (LinearLayout) dialog.findViewById(R.id.linear_msg);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);

		dialog_title.setText(title);
		dialog_right.setText(btn);
		// A null or empty msg hides the message row, leaving only the title and the button.
		if (msg == null || msg.length() == 0) {
			linear_msg.setVisibility(View.GONE);
		} else {
			linear_msg.setVisibility(View.VISIBLE);
			tv_msg.setText(msg);
		}

		dialog_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * 点击事件的接口
	 */
	public interface OnDialogClickListener {
		/**
		 * 左边的按钮的点击事件
		 */
		void onLeftClickListener(View view);

		/**
		 * 右边的按钮的点击事件
		 */
		public void onRightClickListener(View view);
	}

	/**
	 * 进度条dialog的封装
	 */
	public ProgressDialog getProgressDialog(Context context, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		// A null title or message leaves that part unset; the two wrappers below rely on this.
		if (null != title) {
			dialog.setTitle(title);
		}
		if (null != message) {
			dialog.setMessage(message);
		}
		return dialog;
	}

	/**
	 * 只含有title  ， 无message内容
	 */
	public ProgressDialog setTitleProgressDialog(Context context, String title) {
		return getProgressDialog(context, title, null);
	}

	/**
	 * 只含有message内容， 无title
	 */
	public ProgressDialog setMessageProgressDialog(Context context, String message) {
		return getProgressDialog(context, null, message);
	}


	/**
	 * 自定义dialog对话框
	 * @param left 取消键
	 * @param right 确定键
	 */
	public Dialog showDialg(Context context, String title, String left, String right, String msg) {

		Dialog dialog = new Dialog(context, R.style.no_title);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);

		TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView dialog_left = (TextView) dialog.findViewById(R.id.btn_cancel);
		TextView dialog_right = (TextView) dialog.findViewById(R.id.btn_ok);
		LinearLayout linear_msg = (LinearLayout) dialog.findViewById(R.id.linear_msg);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);

		dialog_title.setText(title);
		dialog_left.setText(left);
		dialog_right.setText(right);
		if (msg == null || msg.length() == 0) {
			linear_msg.setVisibility(View.GONE);
		} else {
			linear_msg.setVisibility(View.VISIBLE);
			tv_msg.setText(msg);
		}

		dialog_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the dialog was built still
				// applies, but it must be set before the first click.
				linstener.onLeftClickListener(v);
			}
		});

		dialog_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				linstener.onRightClickListener(v);
			}
		});

		return dialog;
	}

	/**
	 * 设置按钮的点击事件
	 */
	public void setDialogLinstener(OnDialogClickListener listener) {
		// Replaces the listener for every dialog from showDialg, including ones already open.
		this.linstener = listener;
	}

	/**
	 * 带有小动画的对话框
	 * @param msg 提示信息
	 */
	public Dialog getMyDialog(Context mContext, String msg) {
		final Dialog mDialog = new Dialog(mContext, R.style.no_title);
		View mRootView = LayoutInflater.from(mContext).inflate(R.layout.progress_dialog_view, null);
		ImageView iv_anim_loading = (ImageView) mRootView.findViewById(R.id.iv_anim_loading);
		TextView tv = (TextView)mRootView.findViewById(R.id.tv_cheak);
		tv.setText(msg);
		// The background of iv_anim_loading in this layout must be an AnimationDrawable; the
		// animation starts before the dialog is shown.
		AnimationDrawable mLoadingAnim = (AnimationDrawable) iv_anim_loading.getBackground();
		mLoadingAnim.start();
		mDialog.setContentView(mRootView);
		mDialog.setCanceledOnTouchOutside(false);
		return mDialog;
	}

}
