/*
 * Maps an ad jump-type string to a screen. It copies the matching fields of the Gotopara into a
 * Bundle or Intent and starts the target activity, either through ScreenSwitch or directly, or it
 * closes the current activity. Every launch uses the Context given to the constructor. The
 * "apppok" and "none" types, and any type not listed, do nothing.
 */
package com.elrotia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elrotia.bean.AdDatas;
import com.elrotia.ui.GameCheackReadActivity;
import com.elrotia.ui.GameCompassActivity;
import com.elrotia.ui.GameWlsdActivity;
import com.elrotia.ui.HtmlActivity;
import com.elrotia.ui.MainActivity;
import com.elrotia.ui.ShareFinishActivity;
import com.elrotia.ui.SharePhotosActivity;

/**
 * 判断并跳转到相应的界面
 */
public class CommonUtils {

	/**
	 * Used for every activity launch and preference read; the "back" type casts it to Activity, so
	 * it must be one for that case.
	 */
	private Context context;

	public CommonUtils(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 此方法用来判别跳转方式
	 * 
	 * @param jumpType
	 *            跳转类型
	 * @param gotopara
	 *            对应页面的参数
	 */
	public void checkSkip(String jumpType, AdDatas.Gotopara gotopara) {
		// jumpType is compared with equals, so it must not be null; each type matches exactly one
		// branch, and a value matching none falls through with no action.
		if (jumpType.equals("apppoi")) {
			// 进入首页的楼栋页面
			Bundle bundle = new Bundle();
			bundle.putString("buildid", gotopara.poiid);
			bundle.putString("addr", gotopara.name);
			bundle.putString("type", "js");
			// MainActivity gets scene 0 for a building here and scene 1 for a news subject below,
			// both with type "js", so one target activity serves both cases.
			bundle.putInt("scene", 0);
			ScreenSwitch.switchActivity(context, MainActivity.class, bundle);
		} else if (jumpType.equals("appsubject")) {
			// 从首页进入新闻列表
			Bundle bundle = new Bundle();
			bundle.putString("subid", gotopara.subid);
			bundle.putString("name", gotopara.name);
			bundle.putString("type", "js");
			bundle.putInt("scene", 1);
			ScreenSwitch.switchActivity(context, MainActivity.class, bundle);
		} else if (jumpType.equals("web")) {
			// 进入到webview界面
			Bundle bundle = new Bundle();
			bundle.putString("url", gotopara.url);
			ScreenSwitch.switchActivity(context, HtmlActivity.class, bundle);
		} else if (jumpType.equals("apppok")) {
			// 不做处理
		} else if (jumpType.equals("apppokclick")) {
			Bundle bundle = new Bundle();
			bundle.putString("pokId", gotopara.pokid);
			bundle.putString("name", gotopara.name);
			bundle.putString("subid", gotopara.subid);
			ScreenSwitch.switchActivity(context,
					GameCheackReadActivity.class, bundle);

		} else if (jumpType.equals("apppokcompass")) {
			Bundle bundle = new Bundle();
			bundle.putString("pokId", gotopara.pokid);
			bundle.putString("name", gotopara.name);
			bundle.putString("subid", gotopara.subid);
			// poks goes in as a Serializable, so its type must implement Serializable; the compass
			// and map branches put the same keys and differ only in the target activity.
			bundle.putSerializable("poks", gotopara.poks);
			ScreenSwitch.switchActivity(context, GameCompassActivity.class,
					bundle);
		} else if (jumpType.equals("apppokmap")) {
			Bundle bundle = new Bundle();
			bundle.putString("pokId", gotopara.pokid);
			bundle.putString("name", gotopara.name);
			bundle.putString("subid", gotopara.subid);
			bundle.putSerializable("poks", gotopara.poks);
			ScreenSwitch.switchActivity(context, GameWlsdActivity.class,
					bundle);
		} else if (jumpType.equals("appmakepostcard")) {
			// Reads the nickname from key "nikename"; the fixed default is used both when the key
			// is missing and, through the check below, when the stored value is empty.
			String nickname = SharedPreferencesUtils.getString(context,
					"nikename", "我家宝宝");
			if (TextUtils.isEmpty(nickname)) {
				nickname = "我家宝宝";
			}
			// Splits maintitle on '>' and appends the part after the first '>' to the nickname,
			// e.g. "X>Y" gives nickname + "Y"; maintitle must contain at least one '>' for index 1
			// to exist.
			String[] titleName = gotopara.maintitle.split("[>]");
			String title = nickname + titleName[1];
			LogUtils.e("===新年贺卡==" + title);
			// Started with a plain Intent and startActivity rather than ScreenSwitch, so the
			// extras are set directly on the Intent.
			Intent intent = new Intent(context, SharePhotosActivity.class);
			intent.putExtra("subjectid", gotopara.subjectid);
			intent.putExtra("subtitle", gotopara.subtitle);
			intent.putExtra("title", title);
			intent.putExtra("subjectName", gotopara.subname);
			context.startActivity(intent);
		} else if (jumpType.equals("apppostcard")) {
			Bundle bundle = new Bundle();
			bundle.putString("postcardid", gotopara.postcardid);
			bundle.putString("subjectName", gotopara.name);
			bundle.putString("subid", gotopara.subid);
			ScreenSwitch.switchActivity(context, ShareFinishActivity.class,
					bundle);
		} else if (jumpType.equals("back")) {
			// Ends the current screen; this only works when context is an Activity.
			ScreenSwitch.finish((Activity) context);
		} else if (jumpType.equals("none")) {
			// 点击后没有反应
		}
	}
}
