/*
 * Shows the user's profile screen: avatar, name, a grade badge taken from a locally stored count,
 * and rows that open login, registration, profile, suggestion, settings, state and about screens.
 * Views are bound once in createLoadedView. Each onResume re-reads the count into the badge and
 * requests the user record from the server, so name and avatar refresh when the screen returns.
 * Tapping the grade row opens a full-screen dialog that maps the same count to a current and next
 * tier. The count is shared through the myradishes field, which getUserInfo writes and showPopup
 * reads, so the popup shows the value from the last resume.
 */
package com.elrotia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.BaseFragment;
import com.elrotia.base.Constants;
import com.elrotia.bean.UserInfo;
import com.elrotia.ui.AboutActivity;
import com.elrotia.ui.LoginActivity;
import com.elrotia.ui.MyStateActivity;
import com.elrotia.ui.RankingActivity;
import com.elrotia.ui.SettingActivity;
import com.elrotia.ui.SuggestActivity;
import com.elrotia.ui.UserInfoActivity;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.StringUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.CircleImageView;

/**
 * The fragment itself is the click listener for the avatar, login, register and menu rows, and
 * onClick dispatches by view id.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private LinearLayout ll_login;
	private TextView tv_login;
	private TextView tv_register;
	private LinearLayout ll_msg;
	private LinearLayout ll_help;
	private LinearLayout ll_setting;
	private LinearLayout ll_about;
	private LinearLayout ll_grade;
	private CircleImageView img_head;
	private String loginReturnUserInfo;
	private TextView tv_name;
	private FragmentActivity context;
	private String uid;
	private LinearLayout ll_bg;
	private BitmapDrawable bd;
	private Bitmap bitmap;
	private ImageView img_grade;
	private TextView tv_grade;
	/**
	 * Page name reported to Umeng in both onResume and onPause; the two calls use this same value
	 * so each start pairs with its end.
	 */
	private String mPageName = "MeFragment";
	private String path = Environment.getExternalStorageDirectory()+"/elrotia/head.png";
	private boolean isLogin;
	private Dialog dialog;
	private LinearLayout ll_all;
	private ImageView iv_now;
	private RelativeLayout ll_next;
	private TextView tv_next_number;
	private LinearLayout ll_bottom_back;
	private LinearLayout ll_top_back;
	private TextView tv_next;
	private TextView tv_now;
	/**
	 * Cached nickname, read once when the view is created and shown only when the user-info
	 * request fails; with no cached value that fallback shows an empty name.
	 */
	private String nikename;
	private boolean isFirst = true;
	private final int RETURNLOGIN = 100;
	private final int RETURNSETTING = 200;
	private int RESULTSUGGEST = 300;
	private TextView tv_look_ranking;
	/**
	 * Count string that melevel and levelup parse as an int; getUserInfo replaces it from the
	 * "game_num" preference on every resume.
	 */
	private String myradishes = "0";
	private TextView tv_myradishes;

	private UserInfo userInfo;

	@Override
	public View createLoadedView(LayoutInflater inflater) {
		view = UIUtils.inflate(R.layout.fragment_me);
		// initData passes context to ImageUtils, so context is assigned before initData runs.
		context = getActivity();
		nikename = SharedPreferencesUtils.getString(UIUtils.getContext(), "nikename", "");
		initView();
        initData();
		isFirst = false;
		return view;
	}

	@Override
	public void initData(){
		//加载背景图片
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.me_bg);
		ll_bg.setBackgroundDrawable(bd);
	}

	private void getUserInfo() {
		// The default "" makes melevel skip the badge entirely, leaving whatever the layout
		// already shows.
		myradishes = SharedPreferencesUtils.getString(context, "game_num","");
		melevel(myradishes);
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", new JsonObject());
		// The badge is set from the local count before the request goes out, so it updates even
		// when the request later fails.
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETUSERINFO, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("获取用户信息" + responseInfo.result);
				// The views are updated before the raw response is cached, so an exception thrown
				// inside disUserInfo skips the cache write.
				disUserInfo(responseInfo.result);
				ConfigCacheUtil.setUrlCache(responseInfo.result, Constants.GETUSERINFO);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the name falls back to the nickname cached at view creation, not to
				// the uid used in disUserInfo.
				tv_name.setText(nikename);
				ToastUtils.show(context, "系统繁忙，请稍候再试");
				LogUtils.e("用户信息" + error.getExceptionCode() + "===" + msg);
			}
		});
	}

	protected void disUserInfo(String result) {
		Gson gson = new Gson();
		UserInfo bean = gson.fromJson(result, UserInfo.class);
		// Only a response code of "0" changes the views; any other code leaves name and avatar as
		// they were and shows no message.
		if (bean.code.equals("0")) {
			UserInfo.User user = bean.data;
			// An empty faceurl keeps the current avatar image instead of clearing it.
			if(!StringUtils.isEmpty(user.faceurl)){
				LogUtils.e("====user.faceurl=="+user.faceurl);
				ImageLoader.getInstance().displayImage(user.faceurl,img_head);
			}

			if (!StringUtils.isEmpty(user.getNikename())) {
				tv_name.setText(user.getNikename());
				// Caching the nickname here feeds the failure fallback the next time the view is
				// created.
				SharedPreferencesUtils.putString(UIUtils.getContext(), "nikename", user.getNikename());
			} else {
				// Without a nickname the stored uid is shown instead; if that is also missing the
				// name becomes empty.
				uid = SharedPreferencesUtils.getString(context, "uid", "");
				tv_name.setText(uid);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.e("===个人中心==onCreate");
	}

	/**
	 * Binds the fragment layout's views and registers this fragment as click listener on the
	 * avatar, login, register and menu rows; ll_bg, img_grade and tv_grade are bound without
	 * listeners.
	 */
	private void initView() {
		img_head = (CircleImageView) view.findViewById(R.id.img_head);
		img_head.setOnClickListener(this);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
		tv_login = (TextView) view.findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		tv_register = (TextView) view.findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);

		ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);

		ll_grade = (LinearLayout) view.findViewById(R.id.ll_grade);
		ll_grade.setOnClickListener(this);


		img_grade = (ImageView) view.findViewById(R.id.img_grade);

		tv_grade = (TextView) view.findViewById(R.id.tv_grade);

		ll_about = (LinearLayout) view.findViewById(R.id.ll_about);
		ll_about.setOnClickListener(this);

		ll_msg = (LinearLayout) view.findViewById(R.id.ll_msg);
		ll_msg.setOnClickListener(this);

		ll_help = (LinearLayout) view.findViewById(R.id.ll_help);
		ll_help.setOnClickListener(this);

		ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
		ll_setting.setOnClickListener(this);



		ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
	}

	@Override
	public void onClick(View v) {
		// Stays null for screens opened without extras.
		Bundle b = null;
		switch (v.getId()) {
		case R.id.tv_login:
			b = new Bundle();
			// isLogin chooses between login (true) and registration (false) in the same
			// LoginActivity; isMe is true in both cases.
			b.putBoolean("isLogin", true);
			b.putBoolean("isMe", true);
			ScreenSwitch.switchActivity(context, LoginActivity.class, b);
			break;
		case R.id.tv_register:
			b = new Bundle();
			b.putBoolean("isLogin", false);
			b.putBoolean("isMe", true);
			ScreenSwitch.switchActivity(context, LoginActivity.class, b);
			break;
		case R.id.img_head:
			Intent intent = new Intent(context, UserInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_grade:
			// This analytics event is sent whether or not BaseApplication.isOpenUmeng is set,
			// unlike the page tracking in onResume and onPause.
			MobclickAgent.onEvent(context, "1006");
			showPopup();
			break;

		case R.id.ll_help:
			ScreenSwitch.switchActivity(context, SuggestActivity.class, null);
			break;

		case R.id.ll_setting:
			ScreenSwitch.switchActivity(context, SettingActivity.class, null);
			break;
		case R.id.ll_msg:
			ScreenSwitch.switchActivity(context, MyStateActivity.class, null);
			break;
		case R.id.ll_about:
			ScreenSwitch.switchActivity(context, AboutActivity.class, null);
			break;
		default:
			break;
		}
	}

	private void showPopup() {
		// A new dialog is built on each tap; the field keeps only the latest one, and the three
		// listeners below dismiss through it.
		dialog = new Dialog(context, R.style.transparent);
		// This reassigns the fragment's view field to the popup layout, so any later findViewById
		// on view searches the popup rather than the fragment layout.
		view = LayoutInflater.from(context).inflate(R.layout.popup_grade, null);
		dialog.setContentView(view, new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);

		//我的萝卜数量
		tv_myradishes = (TextView) view.findViewById(R.id.tv_myradishes);

		//查看排行
		tv_look_ranking = (TextView) view.findViewById(R.id.tv_look_ranking);
		tv_look_ranking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "1007");
				ScreenSwitch.switchActivity(context, RankingActivity.class, null);
				dialog.dismiss();
			}
		});


		//当阶级别
		iv_now = (ImageView) view.findViewById(R.id.iv_now);


		//下阶级别
		ll_next = (RelativeLayout) view.findViewById(R.id.ll_next);


		//距离下阶级别所需萝卜数
		tv_next_number = (TextView) view.findViewById(R.id.tv_next_number);

		//当阶级别
		tv_now = (TextView) view.findViewById(R.id.tv_now);

		//下阶级别
		tv_next = (TextView) view.findViewById(R.id.tv_next);

		ll_top_back = (LinearLayout) view.findViewById(R.id.ll_top_back);
		ll_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ll_bottom_back = (LinearLayout) view.findViewById(R.id.ll_bottom_back);
		ll_bottom_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});


		// myradishes holds whatever getUserInfo last read from "game_num". It may be "" if that key
		// was never written, which overrides the initial "0".
		tv_myradishes.setText(myradishes);
		// levelup writes to the popup views bound above, so it must run after them; before the
		// first popup those fields are still null.
		levelup(myradishes);
		dialog.show();
	}

	/**
	 * Sets both the header badge and the popup tier from the same count. An empty count hides the
	 * header's grade row instead, and the dialog still opens with the layout's default tier views.
	 */
	private void levelup(String myradishes) {
		if (!TextUtils.isEmpty(myradishes)) {
			// The tier bands are 0-9, 10-29, 30-49, 50-79, 80-149 and 150 up, and tv_next_number
			// shows the next tier's lower bound, not the remaining difference. For example, 25 falls
			// in the 10-29 band and shows 30; the top tier has no next one. A count below 0 matches
			// no branch, so every
			// view keeps its previous image and text. A non-numeric value makes Integer.valueOf
			// throw NumberFormatException.
			int number = Integer.valueOf(myradishes);
			if (number >= 0 && number <= 9) {
				img_grade.setBackgroundResource(R.drawable.little_hat_icon);
				tv_grade.setText("彩虹村民");

				iv_now.setBackgroundResource(R.drawable.g_hat);
				tv_now.setText("彩虹村民");
				ll_next.setBackgroundResource(R.drawable.g_private);
				tv_next.setText("见习士兵");
				tv_next_number.setText("10");
			} else if (number >= 10 && number <= 29) {
				img_grade.setBackgroundResource(R.drawable.little_private_icon);
				tv_grade.setText("见习士兵");

				iv_now.setBackgroundResource(R.drawable.g_private);
				tv_now.setText("见习士兵");
				ll_next.setBackgroundResource(R.drawable.militray_telescope);
				tv_next.setText("森林侦查员");
				tv_next_number.setText("30");
			} else if (number >= 30 && number <= 49) {
				img_grade.setBackgroundResource(R.drawable.little_telescope_icon);
				tv_grade.setText("森林侦查员");

				iv_now.setBackgroundResource(R.drawable.militray_telescope);
				tv_now.setText("森林侦查员");
				ll_next.setBackgroundResource(R.drawable.wood_guard);
				tv_next.setText("森林之灵守卫");
				tv_next_number.setText("50");
			} else if (number >= 50 && number <= 79) {
				img_grade.setBackgroundResource(R.drawable.little_wood_icon);
				tv_grade.setText("森林之灵守卫");

				iv_now.setBackgroundResource(R.drawable.wood_guard);
				tv_now.setText("森林之灵守卫");
				ll_next.setBackgroundResource(R.drawable.elit_guard);
				tv_next.setText("精英守卫");
				tv_next_number.setText("80");
			} else if (number >= 80 && number <= 149) {
				img_grade.setBackgroundResource(R.drawable.little_elite_icon);
				tv_grade.setText("精英守卫");

				iv_now.setBackgroundResource(R.drawable.elit_guard);
				tv_now.setText("精英守卫");
				ll_next.setBackgroundResource(R.drawable.glod);
				tv_next.setText("森林守卫长");
				tv_next_number.setText("150");
			} else if (number >= 150) {
				img_grade.setBackgroundResource(R.drawable.glod);
				tv_grade.setText("森林守卫长");

				iv_now.setBackgroundResource(R.drawable.glod);
				tv_now.setText("森林守卫长");
			}
		} else {
			// Only levelup hides the row. melevel never makes it visible again, so once hidden it
			// stays gone until the view is recreated.
			ll_grade.setVisibility(View.GONE);
		}
	}

	/**
	 * Header-only form of levelup's banding, using the same thresholds on img_grade and tv_grade;
	 * for example "55" lands in the 50-79 band and shows the little_wood_icon badge. A threshold
	 * changed in one method must be changed in the other, and a non-numeric string throws
	 * NumberFormatException here on resume.
	 */
	private void melevel(String myradishes) {
		if (!TextUtils.isEmpty(myradishes)){
			int number = Integer.valueOf(myradishes);
			if (number >= 0 && number <= 9) {
				img_grade.setBackgroundResource(R.drawable.little_hat_icon);
				tv_grade.setText("彩虹村民");

			} else if (number >= 10 && number <= 29) {
				img_grade.setBackgroundResource(R.drawable.little_private_icon);
				tv_grade.setText("见习士兵");

			} else if (number >= 30 && number <= 49) {
				img_grade.setBackgroundResource(R.drawable.little_telescope_icon);
				tv_grade.setText("森林侦查员");

			} else if (number >= 50 && number <= 79) {
				img_grade.setBackgroundResource(R.drawable.little_wood_icon);
				tv_grade.setText("森林之灵守卫");

			} else if (number >= 80 && number <= 149) {
				img_grade.setBackgroundResource(R.drawable.little_elite_icon);
				tv_grade.setText("精英守卫");
			} else if (number >= 150) {
				img_grade.setBackgroundResource(R.drawable.glod);
				tv_grade.setText("森林守卫长");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from UserInfoActivity or LoginActivity sends a
		// fresh request and re-reads the local count.
		getUserInfo();
		//友盟统计该界面
		if(BaseApplication.isOpenUmeng){
			MobclickAgent.onPageStart(mPageName);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计关闭的界面
		if(BaseApplication.isOpenUmeng){
			MobclickAgent.onPageEnd(mPageName);
		}
	}
}
