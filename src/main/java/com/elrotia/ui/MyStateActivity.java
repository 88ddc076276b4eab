/*
 * Shows the signed-in user's activity summary. The wxId, nikename and head-image path stored in
 * shared preferences are read first, then the background, name and avatar are drawn, then one POST
 * to Constants.MYDYN fills six counters from the reply. A loading dialog is shown before the
 * request and closed either by the failure callback or at the end of processMyDyn. Tapping one of
 * four rows opens MyStateDetailsActivity with a "pager" extra naming the list to show, and
 * onResume/onPause report the page to the analytics agent.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.elrotia.base.BaseActivity;
import com.elrotia.base.Constants;
import com.elrotia.bean.MyState;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.CircleImageView;

public class MyStateActivity extends BaseActivity {

	/**
	 * MyStateDetailsActivity reads these values back from the "pager" extra and compares them with
	 * its own constants of the same names, so both sets must keep the same numbers, 0 to 3.
	 */
	public static final int APPLAUD = 0; // 点赞按钮
	public static final int COLLECT = 1; // 收藏按钮
	public static final int ISSUE = 2;// 问题按钮
	public static final int ANSWER = 3;// 回答按钮
	private LinearLayout ll_applaud;
	private LinearLayout ll_collect;
	private LinearLayout ll_issue;
	private LinearLayout ll_answer;
	private LinearLayout ll_bg;
	/**
	 * Holds the activity itself so the anonymous request callback can pass it wherever a Context
	 * is needed.
	 */
	private MyStateActivity context;
	private String wxId;
	private CircleImageView img_head;
	private TextView tv_name;
	private String path;
	private String nikename;
	private TextView tv_like;
	private TextView tv_collect;
	private TextView applaud;
	private TextView collect;
	private TextView issue;
	private TextView answer;
	private TextView my_applaud;
	private TextView my_collect;
	private TextView my_issue;
	private TextView my_answer;
	private BitmapDrawable bd;
	private Dialog diaLog;
	private String mPageName = "MyStateActivity";

	@Override
	protected void init() {
		setContentView(R.layout.activity_my_strate);
		context = this;
		// initData reads these three values, so init must run before it.
		wxId = SharedPreferencesUtils.getString(UIUtils.getContext(), "wxId",
				"");
		nikename = SharedPreferencesUtils.getString(context, "nikename", "");
		path = SharedPreferencesUtils.getString(context, "imageHead", "");
	}

	@Override
	protected void initView() {
		img_head = (CircleImageView) findViewById(R.id.img_head);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		applaud = (TextView) findViewById(R.id.applaud);
		collect = (TextView) findViewById(R.id.collect);
		issue = (TextView) findViewById(R.id.issue);
		answer = (TextView) findViewById(R.id.answer);
		my_applaud = (TextView) findViewById(R.id.my_applaud);
		my_collect = (TextView) findViewById(R.id.my_collect);
		my_issue = (TextView) findViewById(R.id.my_issue);
		my_answer = (TextView) findViewById(R.id.my_answer);
		ll_applaud = (LinearLayout) findViewById(R.id.ll_applaud);
		ll_applaud.setOnClickListener(this);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_collect.setOnClickListener(this);
		ll_issue = (LinearLayout) findViewById(R.id.ll_issue);
		ll_issue.setOnClickListener(this);
		ll_answer = (LinearLayout) findViewById(R.id.ll_answer);
		ll_answer.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.me_bg);
		ll_bg.setBackgroundDrawable(bd);
		// The avatar URL below is HOST + "/files/" + the stored path, e.g. a path of a.jpg becomes
		// HOST/files/a.jpg.
		tv_name.setText(nikename);
		// 加载网络头像
		ImageLoader.getInstance().displayImage(Constants.HOST + "/files/" + path,
				img_head);
		// 加载检测对话框
		diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		// The dialog is dismissed on failure and at the end of processMyDyn, so both outcomes close
		// it.
		diaLog.show();
		// The request is asynchronous, so initData returns while the dialog is still showing.
		getMyDynFromNet(wxId);
	}

	/**
	 * 获取我的动态
	 * 
	 * @param wxbid
	 */
	private void getMyDynFromNet(String wxbid) {
		// The body carries only the wxbid property. getParameter gets "1", "20" and "0" here, and
		// the detail screen passes its page number in that third place.
		JsonObject data = new JsonObject();
		data.addProperty("wxbid", wxbid);
		RequestParams params = XHttpUtils.getParameter("1", "20",
				"0", data);
		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.MYDYN, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The raw body is logged before it is parsed, so failed parses can be
						// traced from the log.
						LogUtils.e("===我的动态===="+ responseInfo.result);
						// No dismiss here, because processMyDyn dismisses after either branch.
						processMyDyn(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// processMyDyn is not reached on failure, so the dialog is closed here
						// before the generic busy message; the exception code and msg are logged.
						diaLog.dismiss();
						ToastUtils.show(context, "系统繁忙，请稍候再试");
						LogUtils.e("===我的动态===="
								+ error.getExceptionCode() + "========msg====="
								+ msg);
					}
				});
	}

	/**
	 * 解析我的动态
	 * 
	 * @param result
	 */
	private void processMyDyn(String result) {
		MyState bean = parserJSON(result);
		// A code of "0" means success. Any other code shows the server's msg and leaves the
		// counters with their layout values.
		if (bean.code.equals("0")) {
			MyState.MyStateData data = bean.data;
			// tv_like and tv_collect show the praise and collect totals; the four my_ views show
			// the counts on the rows that open the detail lists.
			tv_like.setText(data.priase);
			tv_collect.setText(data.collect);
			my_applaud.setText(data.mypriase);
			my_collect.setText(data.mycollect);
			my_issue.setText(data.myq);
			my_answer.setText(data.mya);
		} else {
			ToastUtils.show(context, bean.msg);
		}
		// This runs after both branches, so the dialog opened in initData closes whatever the code
		// was.
		diaLog.dismiss();
	}

	/**
	 * 解析我的动态
	 * 
	 * @param result
	 * @return
	 */
	private MyState parserJSON(String result) {
		Gson gson = new Gson();
		// Gson maps JSON fields onto MyState by field name. A new Gson is built on each call.
		MyState bean = gson.fromJson(result, MyState.class);
		return bean;
	}

	@Override
	public void onClick(View v) {
		// Each row id maps to one constant; any other view id matches no case and does nothing.
		switch (v.getId()) {
		case R.id.ll_applaud:
			Bundle bundle = new Bundle();
			bundle.putInt("pager", APPLAUD);
			ScreenSwitch.switchActivity(context, MyStateDetailsActivity.class,
					bundle);
			break;
		case R.id.ll_collect:
			Bundle bundle1 = new Bundle();
			bundle1.putInt("pager", COLLECT);
			ScreenSwitch.switchActivity(context, MyStateDetailsActivity.class,
					bundle1);
			break;
		case R.id.ll_issue:
			Bundle bundle2 = new Bundle();
			bundle2.putInt("pager", ISSUE);
			ScreenSwitch.switchActivity(context, MyStateDetailsActivity.class,
					bundle2);
			break;
		case R.id.ll_answer:
			Bundle bundle3 = new Bundle();
			bundle3.putInt("pager", ANSWER);
			ScreenSwitch.switchActivity(context, MyStateDetailsActivity.class,
					bundle3);
			break;
		}
	}

	/**
	 * Takes a View, the signature a layout click handler needs, and closes the screen through
	 * ScreenSwitch.
	 */
	public void back(View v) {
		ScreenSwitch.finish(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	/**
	 * Uses the same mPageName as onResume so the start and end calls pair up.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
