package com.elrotia.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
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
import com.elrotia.bean.UpdateInfo;
import com.elrotia.bean.UserLog;
import com.elrotia.db.UserLogDao;
import com.elrotia.jsbridge.BridgeHandler;
import com.elrotia.jsbridge.BridgeWebView;
import com.elrotia.jsbridge.BridgeWebViewClient;
import com.elrotia.jsbridge.CallBackFunction;
import com.elrotia.utils.CommonUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.SystemUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.XHttpUtils;

import java.io.File;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private GuideActivity context;
    private UpdateInfo info;
    private BridgeWebView webView;
    protected List<JsSkip.JsParam> other; // 启动页数据列表
    private boolean isOpenNewUser;
    private boolean isOpenNewCourse;
    private String type;
    private Dialog diaLog;
    private Dialog myDialog;
    
    private RelativeLayout rl_loding;
    
    private String mPageName = "HtmlActivity";
    @Override
    protected void init() {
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
	isOpenNewUser = SharedPreferencesUtils.getBoolean(context, "isOpenNewUser", true);
	isOpenNewCourse = SharedPreferencesUtils.getBoolean(context, "isOpenNewCourse", true);
	if (isOpenNewUser) {
	    type = isOpenNewCourse ?  "1,2,3,4" : "1,3,4";
	}else {
	    type = isOpenNewCourse ?  "2,3,4" : "3,4";
	}
	LogUtils.e("==上传数据==");
	getVersion(false);
	uploadUserLag(); // 上传用户行为日志
    }
    // 获取版本信息
	public void getVersion(final boolean isTest){
		diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		diaLog.show();
		HttpUtils mHttpUtils = new HttpUtils();
		mHttpUtils.configRequestThreadPoolSize(5);
		mHttpUtils.configTimeout(25000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phonetype", "1");
		mHttpUtils.send(HttpRequest.HttpMethod.GET, Constants.VERSIONS, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("=======版本升级====="+responseInfo.result);
				Gson gson = new Gson();
				info = gson.fromJson(responseInfo.result, UpdateInfo.class);
				fillData(info, isTest);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				diaLog.dismiss();
				getUrlfromNet(type);
				LogUtils.e("=======版本升级====="+error.getExceptionCode()+"=="+msg);
			}
		});
	}
	
    protected void fillData(UpdateInfo info, boolean isTest) {
	diaLog.dismiss();
	String appVersionName = SystemUtils.getAppVersionName();
	if(!TextUtils.isEmpty(info.version)){
	    float version  = Float.parseFloat(info.version.substring(0, 3));  // 最新版
	    float versionName  = Float.parseFloat(appVersionName.substring(0, 3)); // 当前版
	    LogUtils.e("=====version==="+version+"===="+"versionName==="+versionName);
	    if (version > versionName) {
		Message msg = Message.obtain();
		msg.obj = info;
		msg.what = NEED_UPDATE;
		handler.sendMessageDelayed(msg, 2000);
	    }else if (version == versionName) {
		int  version_i = info.version.lastIndexOf(".");
		int  versionName_i = appVersionName.lastIndexOf(".");
		int versionEnd = Integer.valueOf(info.version.substring(version_i+1,info.version.length()));
		int versionNameEnd = Integer.valueOf(appVersionName.substring(versionName_i+1,appVersionName.length()));
		if (versionEnd > versionNameEnd) {
		    Message msg = Message.obtain();
		    msg.obj = info;
		    msg.what = NEED_UPDATE;
		    handler.sendMessageDelayed(msg, 2000);
		} else {
		    getUrlfromNet(type);
		}
	    }else {
		getUrlfromNet(type);
	    }
	}else {
	    getUrlfromNet(type);
	}
    }
    
    private final int NEED_UPDATE = 1;
    
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case NEED_UPDATE:
		LogUtils.e("====弹窗===");
		showUpdataDialog(msg);
		break;
	    default:
		break;
	    }
	}
    };
    private void showUpdataDialog(Message msg) {
	    myDialog = MyDialog.getInstance().showDialg(context, "升级提醒", "下次再说", "立即升级", info.msg);
	    MyDialog.getInstance().setDialogLinstener(new MyDialog.OnDialogClickListener() {
		@Override
		public void onRightClickListener(View v) {
		    LogUtils.e("====点击安装====");
		    showProgressDialog();
		    myDialog.dismiss();
		}
		@Override
		public void onLeftClickListener(View v) {
		    getUrlfromNet(type);
		    myDialog.dismiss();
		}
	    });
	    myDialog.show();
    }
    private ProgressDialog mProgressDialog = null;
    private int progres;

    private void showProgressDialog() {
	if (mProgressDialog != null && mProgressDialog.isShowing()) {
	    mProgressDialog.dismiss();
	}
	mProgressDialog = new ProgressDialog(this);
	mProgressDialog.setMessage("正在下载：");

	HttpUtils httputils = new HttpUtils();
	
	final File file = new File(Environment.getExternalStorageDirectory(), "elrotia.apk");

	LogUtils.e("===info.path==="+info.path);
	httputils.download(info.path, file.getAbsolutePath(), false, new RequestCallBack<File>() {
	    @Override
	    public void onSuccess(ResponseInfo<File> responseInfo) {
		// 跳转安装页面
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("application/vnd.android.package-archive");
		intent.setData(Uri.fromFile(file));
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
		mProgressDialog.dismiss();
	    }
	    @Override
	    public void onFailure(HttpException error, String msg) {
		LogUtils.e("===失败==="+msg);
	    }
	    @Override
	    public void onLoading(long total, long current, boolean isUploading) {
		progres = (int) ((current * 100) / total);
		mProgressDialog.setProgress(progres);
		super.onLoading(total, current, isUploading);
	    }
	});
	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的样式
	mProgressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
	mProgressDialog.show();
    }

    private void uploadUserLag() {
	final UserLogDao dao = new UserLogDao(context);
	if (dao != null) {
	    List<UserLog> infoList = dao.findAll();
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
		if (bean!=null && bean.code.equals("0")) { // code = 0代表获取数据成功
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
		ToastUtils.show(context, "系统繁忙，请稍候再试");
		LogUtils.e("访问启动页H5失败=================" + msg);
	    }
	});
    }
    private void settingWeb(String url) {
	webView.setWebViewClient(new BridgeWebViewClient(webView) {
	    @Override
	    public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url); // 结束加载
		LogUtils.e("====onPageFinished==");
		rl_loding.setVisibility(View.GONE);
	    }
	});
	webView.loadUrl(url);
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
	if (handler != null) {
	    handler = null;
	}
    }
}
