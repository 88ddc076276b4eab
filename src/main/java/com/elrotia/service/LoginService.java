/*
 * Checks once a minute whether the account is logged in on another device, for as long as the
 * service runs. onCreate registers a receiver and starts a Timer whose task posts to the
 * login-check endpoint. Each successful reply goes to disLogin, which compares the server's device
 * id with this device's IMEI. On a mismatch it broadcasts an action that the receiver turns into a
 * DiaLogActivity launch, and sets isShow. The next successful reply then stops the service.
 */
package com.elrotia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elrotia.base.Constants;
import com.elrotia.bean.CheckUserLogin;
import com.elrotia.ui.DiaLogActivity;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.SystemUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录的服务
 * 
 *
 */
public class LoginService extends Service {

	private TimerTask task;
	private Timer timer;
	private CheckUserLoginReceiver receiver;
	private Object wxId;
	/**
	 * Shared between the timer callback and disLogin; once true, the dialog is not raised again
	 * and the service stops on the next successful check.
	 */
	private boolean isShow=false;

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	@Override
	public void onCreate() {
		receiver = new CheckUserLoginReceiver();
		IntentFilter filter = new IntentFilter();
		// This action string must match the one sent in disLogin, or the dialog never opens.
		filter.addAction("com.elrotia.service.CheckUserLoginReceiver");
		registerReceiver(receiver, filter);
		
		wxId = SharedPreferencesUtils.getString(UIUtils.getContext(), "wxId", "");
		LogUtils.e("======登录情况，小心被踢下线哦==服务开启了，注册广播===wxId==" + wxId);
		// The task is scheduled with no delay, then repeats every 1*10*6000 = 60000 ms, so once a
		// minute.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				RequestParams params = XHttpUtils.getParameter("1","20","0", "");
				XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.CHECKUSERLOGIN, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								
								LogUtils.e("======登录情况，小心被踢下线哦==" +responseInfo.result);

								// After a mismatch has raised the dialog, the following reply
								// stops the service, which cancels the timer in onDestroy.
								if(isShow){
									Intent intentService = new Intent(LoginService.this,LoginService.class);
									stopService(intentService);
								}else{
									disLogin(responseInfo.result);
								}
								
								
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A failed request is only logged, and the timer retries on its
								// next run.
								LogUtils.e("======登录情况，错啦==" + error.getExceptionCode() +"====" +  msg);
								
							}
						});

			}
		};
		// 然后调起定时器
		timer.schedule(task, 0, 1 * 10 * 6000);
		super.onCreate();
	}

	/**
	 * 判断网络之是否一致
	 * @param info 
	 */

	private void disLogin(String info) {
		
		CheckUserLogin bean = parserJSON(info);
		CheckUserLogin.LoginOut loginOut = bean.data;
		String guid = SystemUtils.getIMEI();
		LogUtils.e("====设备id==" + guid);
		LogUtils.e("====网络id==" + loginOut.getGuid());
		// The device id is compared only when the server reports "1" as the login state.
		if (loginOut.getLogined().equals("1")) {
			// A server id that differs from this device's IMEI means the account is in use
			// elsewhere.
			if (!(guid.equals(loginOut.getGuid()))) {

				Intent broadcast = new Intent();
				broadcast.setAction("com.elrotia.service.CheckUserLoginReceiver");
				sendBroadcast(broadcast);
				LogUtils.e("fasong 广播");
				isShow = true;
				LogUtils.e("发送广播成功");
			} else {

				LogUtils.e("同一个机主");

			}

		} else {

			LogUtils.e("未登录");

		}

	}
	
	/**
	 * json解析
	 * @param info
	 * @return
	 */
	private CheckUserLogin parserJSON(String info) {
		
		Gson gson = new Gson();
		CheckUserLogin bean = gson.fromJson(info, CheckUserLogin.class);
		
		return bean;
	}
		
	@Override
	public void onDestroy() {
		// 注销广播
		unregisterReceiver(receiver);
		receiver = null;
		// Both the timer and the task are cancelled before the fields are cleared, so no further
		// checks run after the service is destroyed.
		timer.cancel();
		task.cancel();
		timer=null;
		task=null;
		super.onDestroy();
	}

	private class CheckUserLoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.e("广播里");
			Intent dialog = new Intent(context,DiaLogActivity.class);
			// NEW_TASK is needed because the activity is started from a service context, not from
			// an activity.
			dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dialog);
		}

	}

}
