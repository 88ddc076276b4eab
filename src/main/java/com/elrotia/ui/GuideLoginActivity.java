/*
 * Entry screen that either skips straight to GuideActivity for a user who has logged in before, or
 * shows a three-page intro pager with login and register buttons. initData decides by the stored
 * "wxId": if it is non-empty it switches and finishes every tracked activity; if not, it attaches
 * the pager and listens for page changes to move the dot indicator. Both buttons open
 * LoginActivity and differ only in "isLogin". onLoginFromNet posts the account with device
 * details, and operationLogin stores wxId, nickname and coin count, so the next initData takes the
 * skip path. JPush and Umeng are told of every resume and pause.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.adapter.GuideLoginAdapter;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.UserInfo;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.Md5Utils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.SystemUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.HorizontalScrollViewPager;
import com.elrotia.view.MyViewPager;

public class GuideLoginActivity extends BaseActivity implements MyViewPager.OnPageChangeListener{

    private GuideLoginActivity context;
    private String mPageName = "GuideLoginActivity";
    /**
     * Null or empty means no earlier login.
     */
    private String wxId;
    private UserInfo.User user;
    private String wxbid;
    /**
     * Shown for the login request and dismissed in both callbacks.
     */
    private Dialog dialog;
    private TextView tv_login;
    private TextView tv_register;
    private HorizontalScrollViewPager ll_top;
    private ImageView iv_dot_0;
    private ImageView iv_dot_1;
    private ImageView iv_dot_2;
    
    @Override
    protected void init() {
	setContentView(R.layout.activity_guide_login);
	context = this;
	// Umeng's automatic activity timing is turned off so that the manual onPageStart/onPageEnd
	// calls below are what gets counted.
	MobclickAgent.openActivityDurationTrack(false); // 禁止默认的页面统计方式
    }
    @Override
    protected void initView() {
	ll_top = (HorizontalScrollViewPager) findViewById(R.id.ll_top);
	
	tv_register = (TextView) findViewById(R.id.tv_register);
	// Both buttons share this activity as listener; onClick tells them apart by view id.
	tv_register.setOnClickListener(this);
	
	tv_login = (TextView) findViewById(R.id.tv_login);
	tv_login.setOnClickListener(this);  

	iv_dot_0 = (ImageView) findViewById(R.id.iv_dot_0);
	iv_dot_1 = (ImageView) findViewById(R.id.iv_dot_1);
	iv_dot_2 = (ImageView) findViewById(R.id.iv_dot_2);
    }
    @Override
    protected void initData() {

	wxId = SharedPreferencesUtils.getString(context, "wxId", null);
	
	// TextUtils.isEmpty treats the null default and "" alike, so both show the pager.
	if (!TextUtils.isEmpty(wxId)) { // 登录过
	    
	    ScreenSwitch.switchActivity(context, GuideActivity.class, null);
	    BaseApplication.getApplication().getActivityManager().finishAll();
	}else { // 未登录
	    // The adapter and page listener are set only on this branch, so onPageSelected never runs
	    // on the skip path.
	    GuideLoginAdapter adapter = new GuideLoginAdapter(context);
	    ll_top.setAdapter(adapter);
	    ll_top.setOnPageChangeListener(this);
	}
	
    }
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_login:
	    // isLogin true asks LoginActivity for login, false for register; isMe is false for both.
	    Bundle bundle = new Bundle();
	    bundle.putBoolean("isLogin", true);
	    bundle.putBoolean("isMe", false);
	    ScreenSwitch.switchActivity(context, LoginActivity.class, bundle);
	    break;
	case R.id.tv_register:
	  	    Bundle bundle2 = new Bundle();
	  	    bundle2.putBoolean("isLogin", false);
	  	    bundle2.putBoolean("isMe", false);
	  	    ScreenSwitch.switchActivity(context, LoginActivity.class, bundle2);
	  	    break;
	default:
	    break;
	}
	}
    private  void testLogin() {
	onLoginFromNet("123456", "123456");
    }
    private void onLoginFromNet(String phone, String pwd) {
	dialog = MyDialog.getInstance().getMyDialog(context, "登录中。。。");
	// The isShowing check keeps a dialog that is already up from being shown again.
	if (!dialog.isShowing()) {
	    dialog.show();
	}
	// 对密码做MD5摘要
	String md5Pwd = Md5Utils.encode(pwd);
	JsonObject data = new JsonObject();
	data.addProperty("name", phone);
	data.addProperty("psw", md5Pwd);
	data.addProperty("guid", SystemUtils.getIMEI());
	data.addProperty("model", SystemUtils.getDeviceModel());
	data.addProperty("os", SystemUtils.getOSVersion());
	
	// Uses the getParameter overload with an extra "" argument, unlike the four-argument form in
	// GuideActivity.
	RequestParams params = XHttpUtils.getParameter("1", "20", "0", "", data);
	
	new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETLOGIN, params, new RequestCallBack<String>() {
	    @Override
	    public void onSuccess(ResponseInfo<String> responseInfo) {
		if (dialog.isShowing()) {
		    dialog.dismiss();
		}
		LogUtils.e("访问登录成功===="+responseInfo.result);
		// 字符串--->UserInfo对象
		operationLogin(responseInfo.result);
	    }
	    
	    @Override
	    public void onFailure(HttpException error, String msg) {
		if (dialog.isShowing()) {
		    dialog.dismiss();
		}
		ToastUtils.show(context, "系统繁忙，请稍候再试");
		LogUtils.e("访问登录失败================="+msg);
	    }
	    
	    
	});
    }

    /**
     * Only code "0" acts; any other code returns with no message, the dialog already dismissed by
     * onSuccess.
     */
    private  void operationLogin(String json) {
	Gson gson = new Gson();
	UserInfo userInfo = gson.fromJson(json, UserInfo.class);
	if (userInfo.code.equals("0")) { // code = 0代表获取数据成功
	    user = userInfo.data;
	    
	    wxbid = user.wxbid; //  wxbid 是 唯一标示
	    // "wxId" is the key initData reads, so once it is stored later starts skip the intro
	    // pager.
	    SharedPreferencesUtils.putString(UIUtils.getContext(), "wxId", wxbid); // 存储用户id

	    // Falls back to uid when nikename is null or empty, e.g. nikename "" stores the uid.
	    String nickName = !TextUtils.isEmpty(user.nikename) ? user.nikename : user.uid;
	    SharedPreferencesUtils.putString(UIUtils.getContext(), "nikename", nickName); // 存储用户昵称
	   
	    // 添加游戏币
	    SharedPreferencesUtils.putString(UIUtils.getContext(), "game_num", user.radishes);
	    
	    Intent intent = new Intent();
	    intent.putExtra("user", user);
	    ToastUtils.show(context, "登录成功");
	    ScreenSwitch.switchActivity(context, GuideActivity.class, null);
	   
	    BaseApplication.getApplication().getActivityManager().finishAll();
	}
    }
    @Override
    protected void onDestroy() {
	super.onDestroy();
	
    }
    @Override
    protected void onPause() {
	super.onPause();
	// JPush is paused and resumed on every pass, whatever isOpenUmeng is.
	JPushInterface.onPause(this);
	if (BaseApplication.isOpenUmeng) {
	    
	    MobclickAgent.onPageEnd(mPageName);   // 保证 onPageEnd 在onPause 之前调用
	    MobclickAgent.onPause(this);
	}
    }
    @Override
    protected void onResume() {
	super.onResume();
	JPushInterface.onResume(this);
	if (BaseApplication.isOpenUmeng) {
	    MobclickAgent.onPageStart(mPageName);   //统计页面
	    MobclickAgent.onResume(this);
	}
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
	if (position == 0) {
	    ll_top.setBackgroundColor(Color.parseColor("#a4ea8b"));
	    iv_dot_0.setImageResource(R.drawable.dot_focus);
	    iv_dot_1.setImageResource(R.drawable.dot_normal);
	    iv_dot_2.setImageResource(R.drawable.dot_normal);
	}else if (position == 1) {
	    ll_top.setBackgroundColor(Color.parseColor("#92ddff"));
	    iv_dot_1.setImageResource(R.drawable.dot_focus);
	    iv_dot_0.setImageResource(R.drawable.dot_normal);
	    iv_dot_2.setImageResource(R.drawable.dot_normal);
	}else if (position == 2) {
	    ll_top.setBackgroundColor(Color.parseColor("#fce06b"));
	    iv_dot_2.setImageResource(R.drawable.dot_focus);
	    iv_dot_0.setImageResource(R.drawable.dot_normal);
	    iv_dot_1.setImageResource(R.drawable.dot_normal);
	}
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
