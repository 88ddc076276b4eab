/*
 * Shows five on/off reminder switches, each an ImageView bound to its own boolean in
 * SharedPreferences that reads as true when unset. initData paints every switch from its stored
 * value through initKey, and each tap goes through onClick to changeKey, which flips the stored
 * value and swaps the icon. The view fields must be found in initView before initData runs, since
 * both helpers dereference them. Page start and end are reported to Umeng analytics on resume and
 * pause under one page name.
 */
package com.elrotia.ui;

import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;

/**
 * 说明:各类提醒开关设置
 */
public class RedDotActivity extends BaseActivity
{
	private RedDotActivity context;
	private ImageView btn_letter, btn_updata, btn_answer, btn_collect,
			btn_applaud;
	/**
	 * Scratch value overwritten by every initKey and changeKey call; it holds only the most recent
	 * read, and no switch relies on it between calls.
	 */
	private boolean isOpen;
	
	private String mPageName = "RedDotActivity";

	@Override
	protected void init()
	{
		setContentView(R.layout.activity_red_dot);
		context = this;
	}

	@Override
	protected void initView()
	{
		btn_letter = (ImageView) findViewById(R.id.btn_letter);
		btn_letter.setOnClickListener(this);

		btn_updata = (ImageView) findViewById(R.id.btn_updata);
		btn_updata.setOnClickListener(this);

		btn_answer = (ImageView) findViewById(R.id.btn_answer);
		btn_answer.setOnClickListener(this);

		btn_collect = (ImageView) findViewById(R.id.btn_collect);
		btn_collect.setOnClickListener(this);

		btn_applaud = (ImageView) findViewById(R.id.btn_applaud);
		btn_applaud.setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		initKey(btn_letter, "temp_letter");
		initKey(btn_updata, "temp_updata");
		initKey(btn_answer, "temp_answer");
		initKey(btn_collect, "temp_collect");
		initKey(btn_applaud, "temp_applaud");
	}

	/**
	 * 说明:初始化开关页面
	 */
	public void initKey(ImageView iv, String key)
	{
		LogUtils.e("temp" + key);
		// An unset key reads as true, so on first launch every switch is drawn open.
		isOpen = SharedPreferencesUtils
				.getBoolean(context, key, true);

		if (isOpen)
		{
			iv.setImageResource(R.drawable.open_key);
		}
		else
		{
			iv.setImageResource(R.drawable.close_key);

		}
	}

	/**
	 * 说明:开关点击的逻辑程序
	 */
	public void changeKey(ImageView iv, String key)
	{
		LogUtils.e("temp" + key);
		isOpen = SharedPreferencesUtils
				.getBoolean(context, key, true);

		// Both the icon and the stored value become the opposite of what was read: a stored true
		// is written as false with close_key shown, and an unset key, read as true, is written as
		// false on its first tap.
		if (isOpen)
		{
			iv.setImageResource(R.drawable.close_key);
			SharedPreferencesUtils.putBoolean(context, key, false);
		}
		else
		{
			iv.setImageResource(R.drawable.open_key);
			SharedPreferencesUtils.putBoolean(context, key, true);
		}

	}

	@Override
	public void onClick(View v)
	{
		// Each view id is paired with the same key initData painted it from; the two lists must
		// stay in step or a tap would flip a value other than the one shown.
		switch (v.getId())
		{
			case R.id.btn_letter:
				changeKey(btn_letter, "temp_letter");
				break;
			case R.id.btn_updata:
				changeKey(btn_updata, "temp_updata");
				break;
			case R.id.btn_answer:
				changeKey(btn_answer, "temp_answer");
				break;
			case R.id.btn_collect:
				changeKey(btn_collect, "temp_collect");
				break;
			case R.id.btn_applaud:
				changeKey(btn_applaud, "temp_applaud");
				break;
			default:
				break;
		}
	}

	public void back(View v)
	{
		ScreenSwitch.finish(context);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so time on this screen
		// is counted between the two calls.
		MobclickAgent.onPageStart(mPageName);	
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
