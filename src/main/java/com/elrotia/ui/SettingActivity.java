/*
 * A settings screen showing cache size, three switches backed by preferences, cache clearing and
 * logout. The wxId stored at init decides whether initData shows the logout entry. Each switch
 * icon mirrors a boolean preference: initKey paints it on start and changeKey flips the stored
 * value and the icon on tap. Cache clearing and logout are confirmed through the shared MyDialog
 * instance, with a listener set after showDialg. showEnterDialog builds its own confirm dialog
 * that clears the login flag and finishes with a refresh result code.
 */
package com.elrotia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.db.DownDao;
import com.elrotia.manager.ActivityManager;
import com.elrotia.utils.CleanUtils;
import com.elrotia.utils.FileUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;

import java.io.File;

/**
 * 系统设置
 * 
 */
public class SettingActivity extends BaseActivity {
	private SettingActivity context;
	private String mPageName = "SettingActivity";
	private Dialog dialog;
	private View view;
	private TextView tv_title, bt_cancel, bt_ok;
	private EditText et_content;
	private RelativeLayout rl_dot, rl_push, rl_clean;
	private TextView tv_cache, tv_exit;
	private AlertDialog.Builder builder;
	private ImageView btn_off, no_wifi, iv_stop_them;
	private final int RETURNSETTING = 200;
	/**
	 * Becomes true after one clear attempt; later taps only toast until the activity is created
	 * again.
	 */
	private boolean isClean = false;
	/**
	 * Scratch value shared by initKey and changeKey, holding the last preference read.
	 */
	private boolean isOpen;
	private String wxId;
	/**
	 * Sent to Umeng as the event id string "1004" when the logout entry is tapped.
	 */
	private int UserEventType4 = 1004; // 退出登录按钮

	@Override
	protected void init() {
		setContentView(R.layout.activity_setting);
		context = this;
		wxId = SharedPreferencesUtils.getString(UIUtils.getContext(), "wxId", "");
	}

	@Override
	protected void initView() {
		rl_dot = (RelativeLayout) findViewById(R.id.rl_dot);
		rl_dot.setOnClickListener(this);

		rl_push = (RelativeLayout) findViewById(R.id.rl_push);
		rl_push.setOnClickListener(this);

		rl_clean = (RelativeLayout) findViewById(R.id.rl_clean);
		rl_clean.setOnClickListener(this);

		tv_cache = (TextView) findViewById(R.id.tv_cache);
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(this);

		btn_off = (ImageView) findViewById(R.id.btn_off);
		btn_off.setOnClickListener(this);

		no_wifi = (ImageView) findViewById(R.id.no_wifi);
		no_wifi.setOnClickListener(this);

		iv_stop_them = (ImageView) findViewById(R.id.iv_stop_them);
		iv_stop_them.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		try {
			// A reported "0.0Byte" is shown as "0"; an empty result leaves the label unchanged,
			// and exceptions are only printed.
			String dataString = CleanUtils.getTotalCacheSize(UIUtils.getContext());
			if (!TextUtils.isEmpty(dataString)) {
				if (dataString.equals("0.0Byte")) {
					dataString = "0";
				}
				tv_cache.setText(dataString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty stored wxId hides logout; logging out writes wxId as "", so the entry is hidden
		// on the next visit.
		if (!(TextUtils.isEmpty(wxId))) {
			tv_exit.setVisibility(View.VISIBLE);
		} else {
			tv_exit.setVisibility(View.GONE);
		}
		// 初始化3个开关的状态
		initKey(btn_off, "temp_push");
		initKey(no_wifi, "temp_no_wifi");
		initKey(iv_stop_them, "stop_them");
	}

	/**
	 * 初始化按钮的开关
	 */
	public void initKey(ImageView iv, String key) {
		// 判断开关状态 如果不是默认关
		isOpen = key.equals("stop_them") ? SharedPreferencesUtils.getBoolean(context, key, false) : SharedPreferencesUtils.getBoolean(context, key, true);
		if (isOpen) {
			iv.setImageResource(R.drawable.open_key);
		} else {
			iv.setImageResource(R.drawable.close_key);
		}
	}

	/**
	 * 开关状态的切换
	 */
	public void changeKey(ImageView iv, String key) {
		// Flips the stored value, reading an unstored key as initKey does. The icon shows open_key
		// for true and close_key for false.
		isOpen = SharedPreferencesUtils.getBoolean(context, key, !key.equals("stop_them"));
		// Example: on a fresh install, tapping temp_push reads the default true, shows close_key
		// and stores false.
		if (isOpen) {
			iv.setImageResource(R.drawable.close_key);
			SharedPreferencesUtils.putBoolean(context, key, false);
		} else {
			iv.setImageResource(R.drawable.open_key);
			SharedPreferencesUtils.putBoolean(context, key, true);
		}
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		ScreenSwitch.finish(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_dot:
			ScreenSwitch.switchActivity(context, RedDotActivity.class, null);
			break;
		// 推送开关
		case R.id.btn_off:
			changeKey(btn_off, "temp_push");
			break;
		// 2g,3g/wifi
		case R.id.no_wifi:
			changeKey(no_wifi, "temp_no_wifi");
			break;
		// 额外服务
		case R.id.iv_stop_them:
			changeKey(iv_stop_them, "stop_them");
			break;
		// 清空缓存
		case R.id.rl_clean:
			if (isClean) {
				ToastUtils.show(context, "已经清理过了");
			} else {
				dialog = MyDialog.getInstance().showDialg(context, "确定要清除缓存吗？", "取消", "确定", "");
				MyDialog.getInstance().setDialogLinstener(new MyDialog.OnDialogClickListener() {

					@Override
					public void onRightClickListener(View v) {
						try {
							// 清除app下的所有缓存数据
							CleanUtils.clearAllCache(UIUtils.getContext());
							new DownDao(context);
							DownDao.deleteAll();
							FileUtils.deleteFile(new File("mnt/sdcard/wanxueb"));
							// 获得全部的缓存大小
							String dataString = CleanUtils.getTotalCacheSize(UIUtils.getContext());
							if (!TextUtils.isEmpty(dataString)) {
								if (dataString.equals("0.0Byte")) {
									dataString = "0";
								}
								tv_cache.setText(dataString);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 标识已经清理完毕
						isClean = true;
						dialog.dismiss();
					}

					@Override
					public void onLeftClickListener(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
		case R.id.tv_exit:
			// 统计
			MobclickAgent.onEvent(context, UserEventType4 + "");
			dialog = MyDialog.getInstance().showDialg(context, "确定退出登录", "取消", "确定", "");
			MyDialog.getInstance().setDialogLinstener(new MyDialog.OnDialogClickListener() {

				@Override
				public void onRightClickListener(View v) {
					// Clears both the login flag and wxId before dropping the image caches in
					// memory and on disk.
					SharedPreferencesUtils.putBoolean(context, "isLogin", false);
					SharedPreferencesUtils.putString(context, "wxId", "");

					// 清理图片缓存
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiscCache();

					// 回到登录
					ScreenSwitch.switchActivity(context, GuideLoginActivity.class, null);
					// 关闭相关的界面
					ActivityManager.finishActivity(MainActivity.class);
					BaseApplication.getApplication().getActivityManager().finishAll();
					dialog.dismiss();
				}

				@Override
				public void onLeftClickListener(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示确认对话框，确定后取消登录状态并关闭界面
	 */
	public void showEnterDialog(String text) {
		dialog = new Dialog(this, R.style.transparent);
		// Reuses the dialog_input layout as a plain confirm dialog by hiding its text field.
		view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
		dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(text);
		// 隐藏
		et_content = (EditText) view.findViewById(R.id.et_content);
		et_content.setVisibility(View.GONE);
		bt_ok = (TextView) view.findViewById(R.id.btn_ok);
		bt_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLogin = SharedPreferencesUtils.getBoolean(context, "isLogin", false);
				// Writes the flag only when it is currently true; either way the screen finishes
				// with the refresh code.
				if (isLogin) {
					SharedPreferencesUtils.putBoolean(context, "isLogin", false);
				}
				// The caller receives RESULT_CODE_REFRUSH_DATA after the login flag is cleared.
				ScreenSwitch.finish(context, null, MainActivity.RESULT_CODE_REFRUSH_DATA);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageStart(mPageName);
			MobclickAgent.onResume(this);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageEnd(mPageName);
			MobclickAgent.onPause(this);
		}
	}
}
