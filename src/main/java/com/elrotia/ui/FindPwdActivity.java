/*
 * Drives the reset-password screen. Tapping the code area validates the phone number, asks the
 * server whether it is registered, and if it is, locks the button behind a 60-second countdown and
 * requests a verification code. Tapping the submit button sends the phone, the MD5-hashed new
 * password and the code to the reset endpoint. On success it logs in with the same credentials,
 * stores the returned user data in shared preferences, opens GuideActivity and finishes every
 * tracked activity. A shared text watcher enables the submit button only while all three fields
 * pass format checks, and focus changes swap field hints and the header image.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.ApiReqModel;
import com.elrotia.bean.OtherInfo;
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
import com.elrotia.view.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwdActivity extends BaseActivity implements View.OnFocusChangeListener,TextWatcher{

	private FindPwdActivity context;
	private LinearLayout ll_overall;
	private RelativeLayout rl_code,see_pwd;
	private EditText et_phone,et_code,et_password,editText;
	private TextView btn_register;
	private CircleImageView img_circle;
	private Dialog diaLog;
	private String phone,code,pwd,wxbid,ccode;
	private ApiReqModel beanApiReqModel;
	private UserInfo.User user;
	/**
	 * One Timer serves every countdown; each call to getDownTime schedules a new task on it and
	 * stores that task in the task field.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	/**
	 * Seconds left in the countdown. Only the Runnable posted by the countdown task reads and
	 * decrements it, on the UI thread.
	 */
	private int time;
	private TextView tv_code;
	//是否选中查看密码
	private boolean isCheack,isFind;
	private ImageView img_see_pwd,img_back;
	private InputMethodManager imm;
	private String login_phone;
	private String mPageName = "FindPwdActivity";

	@Override
	protected void init() {
		setContentView(R.layout.activity_register);
		context =FindPwdActivity.this;
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// May be null when the caller passes no phone extra; initData only prefills the phone
		// field when it is non-empty.
		login_phone =	getIntent().getStringExtra("phone");
		LogUtils.e("aaa"+login_phone);
	}

	@Override
	protected void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		img_circle = (CircleImageView) findViewById(R.id.img_circle);
		see_pwd = (RelativeLayout) findViewById(R.id.see_pwd);
		see_pwd.setOnClickListener(this);
		rl_code = (RelativeLayout) findViewById(R.id.rl_code);
		rl_code.setOnClickListener(this);
		img_see_pwd = (ImageView) findViewById(R.id.img_see_pwd);
		ll_overall = (LinearLayout) findViewById(R.id.ll_overall);
		ll_overall.setOnClickListener(this);
		et_code.setOnFocusChangeListener(this);
		et_password.setOnFocusChangeListener(this);
		et_phone.setOnFocusChangeListener(this);
		// Detached placeholder so onTouchEvent can call isFocused before any real field has gained
		// focus; onFocusChange later points it at the focused field.
		editText = new EditText(context);
		// All three fields share this watcher, so any edit re-validates the whole form in
		// onTextChanged.
		et_phone.addTextChangedListener(this);
		et_password.addTextChangedListener(this);
		et_code.addTextChangedListener(this);
	}
	@Override
	public void initData() {
		if (!TextUtils.isEmpty(login_phone)) {
			LogUtils.e("sss"+login_phone);
			et_phone.setText(login_phone);
				
		}

	}
	public void back(View v){
		ScreenSwitch.finish(context);
	}


	/**
	 * Counts down from second to zero, relabelling the code button each tick and re-enabling it
	 * when the count runs out.
	 */
	private void getDownTime(int second){
		task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's background thread, so every view change is posted
				// to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(time <=0){
							rl_code.setEnabled(true);
							rl_code.setBackgroundResource(R.drawable.code_bg_on);
							tv_code.setText("获取验证码");
							task.cancel();
						}else{
							tv_code.setText("重发"+time+"秒");
						}
						// Decrement happens after the check. With second = 60 the label reads 60
						// immediately, then 59, down to 1. At the 61st tick time is 0, so the
						// button is restored and the task is cancelled.
						time --;
					}
				});
			}
		};
		time = second;
		// Zero delay shows the first label at once; later ticks follow every 1000 ms.
		timer.schedule(task,0,1000);
	}	//获取验证码
	/**
	 * An empty phone field does nothing. Otherwise the number must be 11 characters starting with
	 * '1' before the registration check runs, e.g. "13912345678" passes and "2391234567" gets the
	 * toast.
	 */
	private void getCode() {
		phone =	et_phone.getText().toString().trim();
		if(!TextUtils.isEmpty(phone)){
			if(phone.length() == 11 && phone.charAt(0) == '1'){
				isReg();
			}else {
				ToastUtils.show(context, "请填写正确手机号码");
			}
		}

	}
	/**
	 * 	判断是否注册
	 */
	private void isReg() {
		// Re-reads the field instead of using the phone field member, so it checks whatever is
		// typed when the request is built.
		String phone =	et_phone.getText().toString().trim();
		JsonObject data= new JsonObject();
		data.addProperty("name", phone);
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", "", data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.ISGETREG, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("==是否注册-==" + responseInfo.result);
				Gson gson = new Gson();
				OtherInfo bean = gson.fromJson(responseInfo.result, OtherInfo.class);
				// Only a response code of "0" is acted on. Any other code, or an isreg value other
				// than "1" or "0", ends silently.
				if(bean.code.equals("0")){
					OtherInfo.Other other = bean.data;
					if(other.isreg.equals("1")){
						rl_code.setEnabled(false);
						rl_code.setBackgroundResource(R.drawable.code_bg);
						// The button is locked and the countdown started before the code request
						// goes out, so a failed request still leaves the button disabled until the
						// countdown ends.
						getDownTime(60);
						onRequestCode();
					}else if(other.isreg.equals("0")){
						ToastUtils.show(context, "该号码尚未注册");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(context, "系统繁忙，请稍候再试");
				LogUtils.e("是否注册====" + error + "=============" + msg);
			}
		});
	}
	//从网络获取验证码
	private void onRequestCode() {
		// A modal progress dialog covers the request; both callbacks dismiss it before anything
		// else.
		diaLog = MyDialog.getInstance().getMyDialog(context,"正在获取验证码。。。");
		diaLog.show();
		String phone =et_phone.getText().toString().trim();
		JsonObject data= new JsonObject();
		data.addProperty("mp", phone);
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", "", data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETCHECKCODE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				diaLog.dismiss();
				LogUtils.e("==访问验证码-==" + responseInfo.result);
				beanApiReqModel = parserJSON(responseInfo.result);
				operationCode(beanApiReqModel);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				diaLog.dismiss();
				ToastUtils.show(context, "系统繁忙，请稍候再试");
				LogUtils.e("访问验证码失败====" + error + "=============" + msg);
			}
		});
	}
	/**
	* 处理验证码
	* @param beanApiReqModel
	*/
	private void operationCode(ApiReqModel beanApiReqModel) {
		// Keeps the server's result code in ccode. A "0" result gives no feedback; any other code
		// shows the server message.
		ccode = beanApiReqModel.getCode();
		if(!ccode.equals("0")){
			ToastUtils.show(context, beanApiReqModel.msg);
		}
	}
	//重置密码
	private void resetPassword() {
		phone = et_phone.getText().toString().trim();
		// The password is read untrimmed here, so leading or trailing spaces become part of the
		// hashed password. The watcher's length check uses the trimmed value.
		pwd =et_password.getText().toString();
		code = et_code.getText().toString().trim();
		// If any field is empty, nothing is sent and no message is shown. The watcher normally
		// keeps the button disabled in that state anyway.
		if(!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(pwd)&&!TextUtils.isEmpty(code)){
			diaLog = MyDialog.getInstance().getMyDialog(context,"正在重置密码。。。");
			diaLog.show();
			onResetPasswordFromNet(phone,pwd,code);
		}
	}
	private void onResetPasswordFromNet(final String phone, final String pwd, String code) {
		// Only the hash goes to the reset endpoint; the plain pwd is kept final so the success
		// callback can pass it on to login.
		String md5Pwd =Md5Utils.encode(pwd);
		JsonObject data= new JsonObject();
		data.addProperty("name", phone);
		data.addProperty("psw", md5Pwd);
		data.addProperty("ccode", code);
		RequestParams params = XHttpUtils.getParameter
				("1", "20", "0", "", data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETRESETPASSWORD, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				diaLog.dismiss();
				LogUtils.e("===重置密码===" + responseInfo.result);
				ApiReqModel beanApiReqModel = parserJSON(responseInfo.result);
				if(beanApiReqModel.getCode().equals("0")){
					// A successful reset chains straight into login with the same phone and plain
					// password, and onLoginFromNet hashes it again.
					onLoginFromNet(phone,pwd);

				}else{
					ToastUtils.show(context, beanApiReqModel.msg);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				diaLog.dismiss();
				ToastUtils.show(context, "系统繁忙，请稍候再试");
				LogUtils.e("===重置密码=错误==" + error.getExceptionCode()+"===msg=="+msg);

			}
		});


	}

	//网络请求登录
	private void onLoginFromNet(String phone, String pwd) {
		diaLog = MyDialog.getInstance().getMyDialog(context,"登录中。。。");
		// Shows the dialog only if it is not already visible, and the callbacks dismiss it only if
		// it is showing.
		if (!diaLog.isShowing()) {
			diaLog.show();
		}
		//密码加密
		String md5Pwd = Md5Utils.encode(pwd);
		JsonObject data = new JsonObject();
		data.addProperty("name", phone);
		data.addProperty("psw", md5Pwd);
		// Login also reports the device identifier, model and OS version alongside the
		// credentials.
		data.addProperty("guid", SystemUtils.getIMEI());
		data.addProperty("model", SystemUtils.getDeviceModel());
		data.addProperty("os", SystemUtils.getOSVersion());
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", "", data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETLOGIN,	params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (diaLog.isShowing()) {
					diaLog.dismiss();
				}
				LogUtils.e("访问登录成功====" + responseInfo.result);
				operationLogin(responseInfo.result);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (diaLog.isShowing()) {
					diaLog.dismiss();
				}
				ToastUtils.show(context, "系统繁忙，请稍候再试");
				LogUtils.e("访问登录失败=================" + msg);
			}
		});


	}

	/**
	 * 处理登录
	 * @param json
	 */
	private void operationLogin(String json) {
		Gson gson = new Gson();
		UserInfo userInfo = gson.fromJson(json, UserInfo.class);
		if(userInfo.code.equals("0")){
			// Stores the full login JSON as well as individual user fields, so other code can read
			// either form.
			SharedPreferencesUtils.putString(context,"loginReturnUserInfo",json);
			user = userInfo.data;
			wxbid = user.wxbid;
			SharedPreferencesUtils.putString(UIUtils.getContext(), "wxId", wxbid);
			SharedPreferencesUtils.putString(UIUtils.getContext(), "nikename", user.nikename);
			SharedPreferencesUtils.putString(UIUtils.getContext(), "game_num", user.radishes);
			SharedPreferencesUtils.putString(UIUtils.getContext(), "uid", user.uid);
			// Starts GuideActivity first, then finishes every activity the application's activity
			// manager tracks, including this one. The guide screen ends up as the only screen.
			ScreenSwitch.switchActivity(context, GuideActivity.class,null);
			BaseApplication.getApplication().getActivityManager().finishAll();
		}else{
			ToastUtils.show(context, userInfo.msg);
		}
	}
	/**
	 * 解析json
	 * @param json
	 * @return
	 */
	private ApiReqModel parserJSON(String json) {
		// Parses a generic response into ApiReqModel. Both callers read getCode() from the result.
		Gson gson = new Gson();
		ApiReqModel bean = gson.fromJson(json, ApiReqModel.class);
		LogUtils.e("msg"+bean.getMsg());
		return bean;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_overall:
				img_circle.setVisibility(View.VISIBLE);
				break;
			case R.id.rl_code:
				getCode();
				break;
			case R.id.see_pwd:
				pwd = et_password.getText().toString().trim();
				// Reveals the password only when it is currently hidden and the field is
				// non-empty. Every other tap resets the field to masked text and clears the flag,
				// so tapping with an empty field always masks it.
				if(!isCheack&&!TextUtils.isEmpty(pwd)){
					img_see_pwd.setImageResource(R.drawable.see_pwd_on);
					et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isCheack =true;
				}else {
					LogUtils.e("bianhui,bianliang ");
					img_see_pwd.setImageResource(R.drawable.see_pwd);
					et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

					isCheack = false;
				}
				break;
			case R.id.btn_register:
				LogUtils.e("===注册===");
				resetPassword();
				break;

			default:
				break;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a touch-down that reaches the activity, hides the soft keyboard for the focused
		// window. It also clears focus from the last field recorded in editText.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (context.getCurrentFocus() != null
					&& context.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(context.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if(editText.isFocused()){
					editText.clearFocus();
				}
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A focused field hides the header image and blanks its hint. Losing focus shows the image
		// again and restores that field's hint.
		if (hasFocus) {
			img_circle.setVisibility(View.GONE);
			switch (v.getId()) {
				case R.id.et_phone:
					editText = et_phone;
					et_phone.setHint("");
					break;
				case R.id.et_code:
					editText = et_code;					et_code.setHint("");
					break;
				case R.id.et_password:
					editText = et_password;					et_password.setHint("");
					break;
				default:
					break;
			}
		} else {
			img_circle.setVisibility(View.VISIBLE);
			switch (v.getId()) {
				case R.id.et_phone:
					editText = et_phone;
					et_phone.setHint("手机号码");
					break;
				case R.id.et_code:
					editText = et_code;					et_code.setHint("验证码");
					break;
				case R.id.et_password:
					editText = et_password;					et_password.setHint("6-18位新密码");
					break;
				default:
					break;
			}
		}
	}


	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		phone =	et_phone.getText().toString().trim();
		pwd =	et_password.getText().toString().trim();
		code =	et_code.getText().toString().trim();
		if(!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(pwd)&&!TextUtils.isEmpty(code)){
			// Example: phone "13800000000", password "abc123" (6 characters after trimming) and
			// code "1234" enable the button. A 3-digit code or a 5-character password disables it.
			if(phone.charAt(0)=='1'&&phone.length()==11&&pwd.length()>=6&&code.length()==4){
				btn_register.setBackgroundResource(R.drawable.btn_pressed);
				btn_register.setEnabled(true);
			}else {
				btn_register.setBackgroundResource(R.drawable.btn_normal);
				btn_register.setEnabled(false);
			}
		}else{
			btn_register.setBackgroundResource(R.drawable.btn_normal);
			btn_register.setEnabled(false);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page analytics are reported only when the application-wide flag is set. onResume and
		// onPause start and end the same page name.
		if (BaseApplication.isOpenUmeng){
			MobclickAgent.onPageStart(mPageName);
			MobclickAgent.onResume(this);		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (BaseApplication.isOpenUmeng){
			MobclickAgent.onPageEnd(mPageName);
			MobclickAgent.onPause(this);		}
	}
}
