/*
 * Shows an input dialog with a title, a text field and two buttons. The layout is inflated through
 * UIUtils rather than the given context, and its views are kept in fields that each call
 * overwrites.
 */
package com.elrotia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrotia.R;

public class ShowDialogUtils {
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private TextView bt_cancel, bt_ok;
	private EditText et_content;
	private View view;
	private TextView tv_title;

	/**
	 * 显示带输入框的对话框
	 *
	 * @param context
	 * @param name 标题
	 */
	public void showEnterDialog(Context context, String name) {
		builder = new AlertDialog.Builder(context);
		// 获取布局
		view = UIUtils.inflate(R.layout.dialog_input);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(name);
		et_content =(EditText)view.findViewById(R.id.et_content);
		// 把布局设置给AlertDailog
		builder.setView(view);

		// 获取布局中的控件
		bt_ok = (TextView) view.findViewById(R.id.btn_ok);
		// Cancel dismisses through the dialog field, which is assigned by builder.show() at the
		// end; clicks only arrive once the dialog is shown, so the field is set by then.
		bt_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		// 取消点击事件
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取消diammiss对话框
				dialog.dismiss();
			}
		});

		// 确定点击事件
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// 展示对话框
		dialog = builder.show();
	}

}
