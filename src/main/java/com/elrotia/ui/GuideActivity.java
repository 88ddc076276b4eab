/*
 * Launch screen that checks the app version, uploads stored user-behaviour logs, then asks the
 * server for a launch page and shows it in a JS-bridge web view. initData builds a comma-separated
 * type list from two preference flags and calls getVersion, whose Runnable starts getUrlfromNet. A
 * successful reply with at least one entry goes to settingWeb; an empty list, a non-"0" code or a
 * network error all switch to MainActivity with type "no" and finish every tracked activity. The
 * page can leave through the "page.open" bridge handler, which also finishes every tracked
 * activity.
 */
package com.elrotia.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.AdDatas;
import com.elrotia.bean.JsSkip;
import com.elrotia.bean.UserLog;
import com.elrotia.db.UserLogDao;
import com.elrotia.jsbridge.BridgeHandler;
import com.elrotia.jsbridge.BridgeWebView;
import com.elrotia.jsbridge.BridgeWebViewClient;
import com.elrotia.jsbridge.CallBackFunction;
import com.elrotia.utils.CommonUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.SystemUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.XHttpUtils;

import java.util.List;

public class GuideActivity extends BaseActivity {

    private GuideActivity context;
    private BridgeWebView webView;
    /**
     * Filled from the launch-page reply; only the first entry's url is ever loaded.
     */
    protected List<JsSkip.JsParam> other; // 启动页数据列表
    private boolean isOpenNewUser;
    private boolean isOpenNewCourse;
    /**
     * Sent as the "type" field of the launch-page request; set in initData before getVersion, so
     * the Runnable reads it already filled.
     */
    private String type;
    
    private RelativeLayout rl_loding;
    
    /**
     * The same page name as HtmlActivity, so Umeng counts both screens under one name.
     */
    private String mPageName = "HtmlActivity";
    @Override
    protected void init() {
	// Shares its layout with HtmlActivity, so that layout must hold both the web and rl_loding
	// views.
	setContentView(R.layout.activity_html);
	context = this;
	LogUtils.e("====init===");
    }

    @Override
    protected void initView() {
	webView = (BridgeWebView) findViewById(R.id.web);
	webView.getSettings().setLoadWithOverviewMode(true);
	webView.getSettings().setUseWideViewPort(true);
	
	rl_loding = (RelativeLayout) findViewById(R.id.rl_loding);
	LogUtils.e("====initView===");
    }
    
    @Override
    protected void initData() {
	LogUtils.e("====initData===");
	// Both flags default to true when never stored.
	isOpenNewUser = SharedPreferencesUtils.getBoolean(context, "isOpenNewUser", true);
	isOpenNewCourse = SharedPreferencesUtils.getBoolean(context, "isOpenNewCourse", true);
	// "3,4" is always sent; 1 is added for isOpenNewUser and 2 for isOpenNewCourse, e.g.
	// true/false gives "1,3,4".
	if (isOpenNewUser) {
	    type = isOpenNewCourse ?  "1,2,3,4" : "1,3,4";
	}else {
	    type = isOpenNewCourse ?  "2,3,4" : "3,4";
	}
	LogUtils.e("==上传数据==");
	// The launch page is requested only from the Runnable, so leaving this screen depends on
	// XHttpUtils running it.
	getVersion(false);
	// Runs alongside the version check without waiting for it.
	uploadUserLog(); // 上传用户行为日志
    }
    // 获取版本信息
	public void getVersion(final boolean isTest){
		// 检查新版本（XHttpUtils）；没有新版本、下次再说或失败时进入启动页
		new XHttpUtils(context).getVersion(isTest, new Runnable() {
			@Override
			public void run() {
				getUrlfromNet(type);
			}
		});
	}

    private void uploadUserLog() {
	final UserLogDao dao = new UserLogDao(context);
	if (dao != null) {
	    List<UserLog> infoList = dao.findAll();
	    // With no stored rows nothing is sent.
	    if (infoList != null && infoList.size() > 0) {
		LogUtils.e("===行为日志=="+infoList.size());
		// 上传数据
		RequestParams params = XHttpUtils.getParameter("1", "20", "0",infoList);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.SETUSERLOG, params, new RequestCallBack<String>() {
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
			LogUtils.e("上传用户行为日志==="+"成功=" + responseInfo.result);
			// 上传成功，从数据库中删除上传的数据
			boolean isSuccess = dao.deleteAll();
			LogUtils.e("=====删除日志表==="+isSuccess);
		    }
		    @Override
		    public void onFailure(HttpException error, String msg) {
			LogUtils.e("上传用户行为日志失败=================" + msg);
		    }
		});
	    }
	}
    }
    private void getUrlfromNet(String type) {
	JsonObject data = new JsonObject();
	data.addProperty("version", SystemUtils.getAppVersionName());
	data.addProperty("type", type);
	RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
	new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETLAUNCHPAGEURL, params, new RequestCallBack<String>() {
	    @Override
	    public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.e("访问启动页H5成功===="+responseInfo.result);
		Gson gson = new Gson();
		JsSkip bean = gson.fromJson(responseInfo.result, JsSkip.class);
		// Any code other than "0" goes to this callback's own onFailure with the raw body as msg,
		// so it takes the same fallback as a network error.
		if (bean!=null && "0".equals(bean.code)) { // code = 0代表获取数据成功
			other = bean.data;
			if (other != null && other.size()>0 ) {
			    settingWeb(other.get(0).url);
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("type", "no");
				ScreenSwitch.switchActivity(context, MainActivity.class, bundle);
			   BaseApplication.getApplication().getActivityManager().finishAll();
			}
		}else {
		    onFailure(null, responseInfo.result);
		}
	    }
	    @Override
	    public void onFailure(HttpException error, String msg) {
		Bundle bundle = new Bundle();
		bundle.putString("type", "no");
		ScreenSwitch.switchActivity(context, MainActivity.class, bundle);
	   BaseApplication.getApplication().getActivityManager().finishAll();
		// The toast is raised after the switch to MainActivity has started.
		ToastUtils.show(context, "系统繁忙，请稍候再试");
		LogUtils.e("访问启动页H5失败=================" + msg);
	    }
	});
    }
    private void settingWeb(String url) {
	// The client is set before loadUrl so that the first page's onPageFinished hides the loading
	// overlay.
	webView.setWebViewClient(new BridgeWebViewClient(webView) {
	    @Override
	    public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url); // 结束加载
		LogUtils.e("====onPageFinished==");
		rl_loding.setVisibility(View.GONE);
	    }
	});
	webView.loadUrl(url);
	// Bridge messages named "page.open" carry AdData JSON; its name and param go to
	// CommonUtils.checkSkip, then all tracked activities are finished.
	webView.registerHandler("page.open", new BridgeHandler() {
	    @Override
	    public void handler(String data, CallBackFunction function) {
		LogUtils.e("=====data===="+data);
		Gson gson = new Gson();
		AdDatas.AdData advData = gson.fromJson(data, AdDatas.AdData.class);
		new CommonUtils(context).checkSkip(advData.name,advData.param);
		BaseApplication.getApplication().getActivityManager().finishAll();
	    }
	});
    }
    @Override
    public void onResume() {
	super.onResume();
	if (BaseApplication.isOpenUmeng) {
	    MobclickAgent.onPageStart(mPageName);   //统计页面
	    MobclickAgent.onResume(this);
	}
    }
    @Override
    public void onPause() {
	super.onPause();
	if (BaseApplication.isOpenUmeng) {
	    
	    MobclickAgent.onPageEnd(mPageName);   // 保证 onPageEnd 在onPause 之前调用
	    MobclickAgent.onPause(this);
	}
    }
    
    @Override
    protected void onDestroy() {
	super.onDestroy();
    }
}
