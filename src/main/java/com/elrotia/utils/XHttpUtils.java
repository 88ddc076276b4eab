/*
 * Wraps xUtils HttpUtils for the app's network calls: plain sends, a token handshake before API
 * calls, file downloads, uploads to Qiniu storage, and an in-app update check. The update path
 * runs from getVersion to fillData, which compares versions. A main-looper Handler then shows the
 * prompt two seconds later, and showProgressDialog downloads the APK and opens it; if the check
 * fails, finds no newer version, is declined, or the download fails, goOn runs the stored next
 * callback. Token calls first GET the login endpoint and save the returned token under "tokenStr".
 * They then publish that client's cookie store through MyCookieStore and send the real request on
 * the same HttpUtils via getAliHttp.
 */
package com.elrotia.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.elrotia.base.Constants;
import com.elrotia.bean.ApiReqModel;
import com.elrotia.bean.MyCookieStore;
import com.elrotia.bean.OtherInfo;
import com.elrotia.bean.UpdateInfo;

import java.io.File;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class XHttpUtils {
    private String version;
    /**
     * Used to build dialogs, read and write preferences, and start the installer activity.
     */
    public Context context;

    public XHttpUtils(Context context) {
        this.context = context;
    }

    /**
     * @方法说明：下载文件到指定位置
     */
    public void downFileFromQiNiu(String url, File file, RequestCallBack<File> requestCallBack) {
        // Each call gets its own HttpUtils. Passing false turns off resuming a partial file, so
        // the download starts from the beginning.
        HttpUtils httputils = new HttpUtils();
        httputils.download(url, file.getAbsolutePath(), false, requestCallBack);
    }

    /**
     * Same as the File overload, but the target path is passed as given.
     */
    public void downFileFromQiNiu(String url, String path, RequestCallBack<File> requestCallBack) {
        HttpUtils httputils = new HttpUtils();
        httputils.download(url, path, false, requestCallBack);
    }
    /**
     * 获取版本信息：有新版本时弹出升级提醒，"立即升级"下载安装包并打开安装；没有新版本、"下次再说"或请求失败时运行 next（可为 null）
     */
	public void getVersion(final boolean isTest){
		getVersion(isTest, null);
	}

	/**
	 * State of a single update check. A new getVersion call on this instance replaces
	 * loadingDialog and next, so overlapping checks share one callback.
	 */
	private Dialog loadingDialog;
	private Dialog updateDialog;
	private UpdateInfo info;
	private Runnable next;

	public void getVersion(final boolean isTest, Runnable next){
		this.next = next;
		// The loading dialog stays up until fillData or onFailure dismisses it.
		loadingDialog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		loadingDialog.show();
		HttpUtils mHttpUtils = new HttpUtils();
		// Pool size 5 and a 25 s timeout, the same settings the other request helpers use.
		mHttpUtils.configRequestThreadPoolSize(5);
		mHttpUtils.configTimeout(25000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phonetype", "1");
		mHttpUtils.send(HttpRequest.HttpMethod.GET, Constants.VERSIONS, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("=======版本升级====="+responseInfo.result);
				Gson gson = new Gson();
				// Kept in the info field because showUpdataDialog and showProgressDialog read it
				// later, after the delayed message arrives.
				info = gson.fromJson(responseInfo.result, UpdateInfo.class);
				fillData(info, isTest);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// The dialog is dismissed before goOn, so next never runs with the loading dialog
				// still on screen.
				loadingDialog.dismiss();
				goOn();
				LogUtils.e("=======版本升级====="+error.getExceptionCode()+"=="+msg);
			}
		});
	}

	/**
	 * With next null, as in the one-argument getVersion, every end of the check does nothing
	 * further.
	 */
	private void goOn() {
		if (next != null) {
			next.run();
		}
	}
	
    /**
     * Dismisses the loading dialog first on every branch. It then folds the first two version
     * parts into one number and compares the server's number with the installed one. A larger
     * number schedules the prompt, and a smaller or missing version goes straight to goOn.
     */
    protected void fillData(UpdateInfo info, boolean isTest) {
	loadingDialog.dismiss();
	String appVersionName = SystemUtils.getAppVersionName();
	if(info != null && !TextUtils.isEmpty(info.version)){
	    float version  = SystemUtils.versionPart(info.version, 0) * 1000f + SystemUtils.versionPart(info.version, 1);  // 最新版, 1.10 -> 1010
	    float versionName  = SystemUtils.versionPart(appVersionName, 0) * 1000f + SystemUtils.versionPart(appVersionName, 1); // 当前版
	    LogUtils.e("=====version==="+version+"===="+"versionName==="+versionName);
	    // Only a strictly greater server number schedules the prompt. An equal number falls to the
	    // tie-break on the last segment.
	    if (version > versionName) {
		Message msg = Message.obtain();
		msg.obj = info;
		msg.what = NEED_UPDATE;
		// Delivered to the main-looper handler after 2000 ms, so the prompt appears on the UI
		// thread after a short pause.
		handler.sendMessageDelayed(msg, 2000);
	    }else if (version == versionName) {
		// On a tie, the text after the last dot is compared as an integer. For server "2.3.5"
		// against installed "2.3.4" this gives 5 > 4, so the prompt is scheduled. For two-part
		// versions the last segment is the same minor part, so a tie leads to goOn.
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
		    goOn();
		}
	    }else {
		goOn();
	    }
	}else {
	    // 没有版本信息时进入启动页
	    goOn();
	}
    }
    
    /**
     * The what code that marks an update message. The handler ignores any other value.
     */
    private final int NEED_UPDATE = 1;
    
    /**
     * Bound to the main looper, so showUpdataDialog always runs on the UI thread whatever thread
     * posts the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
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
    /**
     * Reads the info field rather than msg.obj; fillData puts the same object in both.
     */
    private void showUpdataDialog(Message msg) {
	    updateDialog = MyDialog.getInstance().showDialg(context, "升级提醒", "下次再说", "立即升级", info.msg);
	    // The listener is set on the MyDialog singleton after showDialg has built the dialog. The
	    // right button starts the download, and the left one gives up the update and runs goOn.
	    MyDialog.getInstance().setDialogLinstener(new MyDialog.OnDialogClickListener() {
		@Override
		public void onRightClickListener(View v) {
		    LogUtils.e("====点击安装====");
		    showProgressDialog();
		    updateDialog.dismiss();
		}
		@Override
		public void onLeftClickListener(View v) {
		    goOn();
		    updateDialog.dismiss();
		}
	    });
	    updateDialog.show();
    }
    private ProgressDialog mProgressDialog = null;
    private int progress;

    /**
     * Any earlier progress dialog still showing is closed first, so a second tap does not leave
     * two on screen.
     */
    private void showProgressDialog() {
	if (mProgressDialog != null && mProgressDialog.isShowing()) {
	    mProgressDialog.dismiss();
	}
	mProgressDialog = new ProgressDialog(context);
	mProgressDialog.setMessage("正在下载：");

	HttpUtils httputils = new HttpUtils();
	
	// A fixed file name in the external storage root, so each update download overwrites the
	// previous APK.
	final File file = new File(Environment.getExternalStorageDirectory(), "elrotia.apk");

	LogUtils.e("===info.path==="+info.path);
	// info.path from the version response is the download URL. Passing false means no resume, so
	// the file is written from the start.
	httputils.download(info.path, file.getAbsolutePath(), false, new RequestCallBack<File>() {
	    @Override
	    public void onSuccess(ResponseInfo<File> responseInfo) {
		// 跳转安装页面
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("application/vnd.android.package-archive");
		intent.setData(Uri.fromFile(file));
		// This is the call that takes effect. setType and setData each clear the other's value, so
		// only setDataAndType leaves both the file URI and the APK MIME type on the intent.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
		// The dialog is dismissed after the installer starts. goOn does not run on success, so
		// next is skipped once installation begins.
		mProgressDialog.dismiss();
	    }
	    @Override
	    public void onFailure(HttpException error, String msg) {
		LogUtils.e("===失败==="+msg);
		mProgressDialog.dismiss();
		// A failed download falls back to next, the same as declining the update.
		goOn();
	    }
	    @Override
	    public void onLoading(long total, long current, boolean isUploading) {
		// Percent done, computed in long before the cast. Example: current 512 of total 2048 gives
		// 51200 / 2048 = 25.
		progress = (int) ((current * 100) / total);
		mProgressDialog.setProgress(progress);
		super.onLoading(total, current, isUploading);
	    }
	});
	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的样式
	// Back cannot close the dialog, so it stays up until the download succeeds or fails.
	mProgressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
	mProgressDialog.show();
    }

    /**
     * @方法说明：上传文件到七牛
     */
    public void postFile(final String postPath, final File postFile, String key, final UpCompletionHandler upCompletionHandler) {
        // The upload key is the saved uid, an underscore, then the caller's key. For example, uid
        // "42" and key "a.jpg" give "42_a.jpg". With no saved uid, string concatenation puts the
        // text null before the underscore.
        String wxId = SharedPreferencesUtils.getString(context, "uid", null);
        final String keys = wxId+"_"+key;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("key", keys);
        XHttpUtils httpUtils = new XHttpUtils(context);
        // The token handshake fetches an upload token for this key. The "data" field of the
        // response is used as the Qiniu upload token.
        httpUtils.getHttpTokens(HttpRequest.HttpMethod.POST, Constants.GETUPDATETOKEN,"key",keys, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // the response carries the upload token, so it is not logged
                LogUtils.e("=-====responseInfo===");
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String token = jsonObject.getString("data");
                    UploadManager uploadManager = new UploadManager();
                    // An empty or null postPath uploads the File object. Otherwise the path string
                    // is uploaded and postFile is not used.
                    if (TextUtils.isEmpty(postPath)){
                        uploadManager.put(postFile, keys, token, upCompletionHandler, null);
                    }else{
                        uploadManager.put(postPath, keys, token, upCompletionHandler, null);
                    }

                } catch (JSONException e) {
                    // A response without a "data" string ends here, as a failed upload.
                    e.printStackTrace();
                    // The caller's handler is completed with status -1 and the exception message,
                    // so every outcome reaches it once.
                    upCompletionHandler.complete(keys, new com.qiniu.android.http.ResponseInfo(-1, e.getMessage()), null);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("=-====responseInfo==失败="+msg);
                // A failed handshake is reported to the handler the same way, with status -1 and
                // the error message.
                upCompletionHandler.complete(keys, new com.qiniu.android.http.ResponseInfo(-1, msg), null);
            }
        });
    }
    /**
     * Two-step request: fetch a fresh token from GETAPPLOGIN, then send the real call on the same
     * HttpUtils, so cookies set by the login response stay in its client. If the login call fails
     * or returns a code other than "0", requestCallBack gets onFailure.
     */
    public void getHttpTokens(final HttpRequest.HttpMethod mode, final  String  url,final String key,final  String value, final RequestParams dataParams, final RequestCallBack<String> requestCallBack){
        // 1、拿验证号和验证码
        RequestParams params = new RequestParams();
        // The login request sends the app id, secret and installed version name as query
        // parameters.
        params.addQueryStringParameter("appid", "android");
        params.addQueryStringParameter("secret", "YOUR_APP_SECRET");
        params.addQueryStringParameter("version", SystemUtils.getAppVersionName());
        // One HttpUtils serves both steps, so the login response's cookies are still in its client
        // when the real request is sent.
        final HttpUtils mHttpUtils = new HttpUtils();
        mHttpUtils.configRequestThreadPoolSize(5);
        mHttpUtils.configTimeout(1000 * 25);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, Constants.GETAPPLOGIN, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                OtherInfo bean = gson.fromJson(responseInfo.result, OtherInfo.class);
                // Only code "0" counts as a successful login. Any other code is passed to
                // requestCallBack.onFailure with the server message.
                if(bean.code.equals("0")){
                    // 2、拿验证公钥token
                    OtherInfo.Other info = bean.data;
                    DefaultHttpClient dh = (DefaultHttpClient) mHttpUtils.getHttpClient();
                    String lastToken = SharedPreferencesUtils.getString(context,
                            "tokenStr", "");
                    // The cookie store of this login is shared through MyCookieStore for the request,
                    // whether or not the token is the one last saved.
                    MyCookieStore.cookieStore = dh.getCookieStore();
                    // Compares the new token with the one saved by the previous handshake.
                    if (info.token.equals(lastToken)) {
                        // token unchanged
                    } else {
                        CookieStore cs = dh.getCookieStore();
                        List<Cookie> cookies = cs.getCookies();
                        String sJSESSIONIDValue = null;
                        for (int i = 0; i < cookies.size(); i++) {
                            if ("JSESSIONID".equals(cookies.get(i).getName())) {
                                sJSESSIONIDValue = cookies.get(i).getValue();
                                break;
                            }
                        }
                    }
                    // The new token is saved on every successful login, whether it changed or not.
                    SharedPreferencesUtils.putString(context, "tokenStr",
                            info.token);


                    // 3、发送网络请求
                    getAliHttp(mHttpUtils,mode,url+info.token+"&"+key+"="+value,dataParams, requestCallBack);


                }else{
                    LogUtils.e("====getToke==="+bean.msg);
                    // Error code 0 marks a login that was rejected by the server rather than one
                    // that failed at the network level.
                    requestCallBack.onFailure(new HttpException(0, bean.msg), bean.msg);
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("====getToke=失败=="+msg);
                requestCallBack.onFailure(error, msg);
            }
        });
    }

    /**
     * Same login handshake as getHttpTokens, but only the token is appended to url, with no extra
     * key/value pair.
     */
    public void getHttpToken(final HttpRequest.HttpMethod mode, final  String  url, final RequestParams dataParams, final RequestCallBack<String> requestCallBack){
        // 1、拿验证号和验证码
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("appid", "android");
        params.addQueryStringParameter("secret", "YOUR_APP_SECRET");
        params.addQueryStringParameter("version", SystemUtils.getAppVersionName());
        final HttpUtils mHttpUtils = new HttpUtils();
        mHttpUtils.configRequestThreadPoolSize(5);
        mHttpUtils.configTimeout(1000 * 25);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, Constants.GETAPPLOGIN, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                OtherInfo bean = gson.fromJson(responseInfo.result, OtherInfo.class);
                if(bean.code.equals("0")){
                    // 2、拿验证公钥token
                    OtherInfo.Other info = bean.data;
                    DefaultHttpClient dh = (DefaultHttpClient) mHttpUtils.getHttpClient();
                    String lastToken = SharedPreferencesUtils.getString(context,
                            "tokenStr", "");
                    // The static store is overwritten by each login, so it holds the cookies of
                    // whichever handshake finished last.
                    MyCookieStore.cookieStore = dh.getCookieStore();
                    if (info.token.equals(lastToken)) {
                        // token unchanged
                    } else {
                        CookieStore cs = dh.getCookieStore();
                        List<Cookie> cookies = cs.getCookies();
                        String sJSESSIONIDValue = null;
                        for (int i = 0; i < cookies.size(); i++) {
                            if ("JSESSIONID".equals(cookies.get(i).getName())) {
                                sJSESSIONIDValue = cookies.get(i).getValue();
                                break;
                            }
                        }
                    }
                    SharedPreferencesUtils.putString(context, "tokenStr",
                            info.token);


                    // 3、发送网络请求
                    getAliHttp(mHttpUtils,mode,url+info.token, dataParams,requestCallBack);


                }else{
                    LogUtils.e("====getToke==="+bean.msg);
                    requestCallBack.onFailure(new HttpException(0, bean.msg), bean.msg);
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("====getToke=失败=="+msg);
                requestCallBack.onFailure(error, msg);
            }
        });
    }

    /**
     * @param mHttpUtils
     * @param mode       get post 请求方式
     * @param url        已附带token的请求地址
     */
    public static void getAliHttp(HttpUtils mHttpUtils, HttpRequest.HttpMethod mode, String url, RequestParams params, RequestCallBack<String> requestCallBack) {
        // The cookie store is set before send, so the request carries the cookies from the most
        // recent login handshake.
        mHttpUtils.configCookieStore(MyCookieStore.cookieStore);
        mHttpUtils.send(mode, url, params, requestCallBack);

        // the query string carries the token, so only the part before it is logged
        int query = url == null ? -1 : url.indexOf('?');
        LogUtils.e("====发送网络请求===" + (query < 0 ? url : url.substring(0, query)));
    }

    /**
     * @param mode   get post 请求方式
     */
    public static void getHttp(HttpRequest.HttpMethod mode, String url, RequestParams params, RequestCallBack<String> requestCallBack) {
        // A fresh client with no shared cookie store, for calls that need no token handshake.
        final HttpUtils mHttpUtils = new HttpUtils();
        mHttpUtils.configRequestThreadPoolSize(5);
        mHttpUtils.configTimeout(1000 * 25);
        mHttpUtils.send(mode, url, params, requestCallBack);
        LogUtils.e("====url===" + url);
    }

    /**
     * Always sends a POST and does not log the URL.
     */
    public static void getHttp(String url, RequestParams params, RequestCallBack<String> requestCallBack) {
        final HttpUtils mHttpUtils = new HttpUtils();
        mHttpUtils.configRequestThreadPoolSize(5);
        mHttpUtils.configTimeout(1000 * 25);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
    }

    /**
     * Wraps data in an ApiReqModel with code "0" and msg "ok", plus paging fields, the given wxbid
     * and the device IMEI. The model is serialized by Gson into the single body parameter "para".
     */
    public static RequestParams getParameter(String pagecount, String sizeofpage, String pageno, String wxbid, Object data) {
        RequestParams params = new RequestParams();

        ApiReqModel model = new ApiReqModel();

        model.setCode("0");
        model.setMsg("ok");
        model.setPagecount(pagecount);
        model.setSizeofpage(sizeofpage);
        model.setPageno(pageno);
        model.setWxbid(wxbid);
        model.setDevid(SystemUtils.getIMEI());
        model.setData(data);

        Gson gson = new Gson();
        String jsonString = gson.toJson(model);
        params.addBodyParameter("para", jsonString);


        LogUtils.e("=======请求数据" + jsonString);

        // The same JSON is also printed to standard output, in addition to the log.
        System.out.println("====" + jsonString);
        return params;
    }


    /**
     * Same as the other getParameter, but wxbid is read from the "wxId" preference through the
     * application context.
     */
    public static RequestParams getParameter(String pagecount, String sizeofpage, String pageno, Object data) {
        RequestParams params = new RequestParams();

        ApiReqModel model = new ApiReqModel();

        model.setCode("0");
        model.setMsg("ok");
        model.setPagecount(pagecount);
        model.setSizeofpage(sizeofpage);
        model.setPageno(pageno);
        model.setDevid(SystemUtils.getIMEI());
        String wxId=SharedPreferencesUtils.getString(UIUtils.getContext(), "wxId", null);
        // A missing or empty saved wxId becomes an empty string, so the field is still present in
        // the JSON.
        if(!TextUtils.isEmpty(wxId)){
            model.setWxbid(wxId);
        }else{
            model.setWxbid("");
        }
        model.setData(data);
        Gson gson = new Gson();
        String jsonString = gson.toJson(model);
        LogUtils.e("=======请求数据" + jsonString);
        System.out.println("====" + jsonString);
        params.addBodyParameter("para", jsonString);
        return params;
    }

}
