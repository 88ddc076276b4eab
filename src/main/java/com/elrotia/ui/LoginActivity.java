package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.elrotia.utils.ImageUtils;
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

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements TextWatcher,
        View.OnFocusChangeListener {

    // 声明各个控件对象
    private LinearLayout ll_overall, ll_login;
    /**
     * In login mode this label reads "注册" and in registration mode "登录", so it names the mode the
     * user would switch to; onLogin and onRegister set it.
     */
    private TextView tv_login;
    private CircleImageView img_circle;
    private EditText et_phone, et_password, et_code;
    private LinearLayout ll_code, ll_find_password;
    private RelativeLayout rl_code, see_pwd;
    private TextView tv_code;
    private ImageView img_see_pwd;
    private TextView btn_login, find_password;
    /**
     * Holds the drawable that onButtonChange reads before it sets it as the button background.
     */
    private BitmapDrawable bd;

    /**
     * Same object as this, assigned in init so that anonymous callbacks and helpers can pass it as
     * the context.
     */
    private LoginActivity context;
    /**
     * Tracks the input field that last gained or lost focus; onFocusChange reassigns it and
     * initView gives it a detached placeholder until then.
     */
    private EditText editText;

    /**
     * isLogin selects login mode (true) or registration mode (false). isCheack is true while the
     * password shows as plain text. isMe comes from the intent and, when true, makes a successful
     * login return a result to the caller instead of opening GuideActivity.
     */
    private boolean isLogin, isCheack, isMe;
    private String phone, pwd, code, wxbid;// 用户输入的手机号码、密码、验证码及账户
    /**
     * Holds the last parsed response from either the verification-code request or the registration
     * request; each response overwrites it.
     */
    private ApiReqModel beanApiReqModel;// 声明一个json解析后的对象
    /**
     * Filled only by a successful login response in operationLogin and then sent back in the
     * result intent.
     */
    private UserInfo.User user;
    private String mPageName = "LoginActivity";
    private Dialog dialog;

    /**
     * One Timer is shared by every countdown; getDownTime schedules a fresh TimerTask on it each
     * time because a cancelled TimerTask cannot be scheduled again.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    /**
     * Seconds left on the resend countdown; it is only read and decremented inside the UI-thread
     * runnable.
     */
    private int time;// 倒计时的时间
    /**
     * Result code passed to ScreenSwitch.finish when the screen was opened with isMe, so the
     * caller can tell this result came from a login.
     */
    private final int RETURNLOGIN = 100;

    /** 友盟用户事件统计集合 */
    // 登录按钮
    private int UserEventType0 = 1000;
    // 注册按钮
    private int UserEventType1 = 1001;
    // 找回密码按钮
    private int UserEventType2 = 1002;
    // 获取验证码按钮
    private int UserEventType3 = 1003;

    /**
     * The layout must be set here before initView runs, because every findViewById call there
     * depends on it.
     */
    @Override
    protected void init() {
        setContentView(R.layout.activity_login);
        context = this;
    }

    /**
     * Routes every clickable view to onClick, and registers this one listener for text and focus
     * on all three fields. As a result, onTextChanged re-reads all three fields whichever one
     * changed.
     */
    @Override
    public void initView() {
        ll_overall = (LinearLayout) findViewById(R.id.ll_overall);
        ll_overall.setOnClickListener(this);// 点击空白处时显示圆形图片
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        ll_login.setOnClickListener(this);// 点击获取焦点，使界面进行切换
        tv_login = (TextView) findViewById(R.id.tv_login);
        img_circle = (CircleImageView) findViewById(R.id.img_circle);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        et_code = (EditText) findViewById(R.id.et_code);
        rl_code = (RelativeLayout) findViewById(R.id.rl_code);
        rl_code.setOnClickListener(this);
        tv_code = (TextView) findViewById(R.id.tv_code);
        see_pwd = (RelativeLayout) findViewById(R.id.see_pwd);
        see_pwd.setOnClickListener(this);
        img_see_pwd = (ImageView) findViewById(R.id.img_see_pwd);
        btn_login = (TextView) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        ll_find_password = (LinearLayout) findViewById(R.id.ll_find_password);
        find_password = (TextView) findViewById(R.id.find_password);
        find_password.setOnClickListener(this);
        // Placeholder so that editText is never null before any field has had a focus change.
        editText = new EditText(context);// 创建一个编辑类对象

        et_code.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);
        et_code.setOnFocusChangeListener(this);
        et_password.setOnFocusChangeListener(this);
        et_phone.setOnFocusChangeListener(this);
    }

    /**
     * When the isLogin extra is missing it defaults to false, so the screen starts in registration
     * mode unless the caller asks for login.
     */
    @Override
    public void initData() {
        // 获取intent传过来的值
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        // isMe also defaults to false, which leads to the GuideActivity path after a successful
        // login.
        isMe = getIntent().getBooleanExtra("isMe", false);
        if (isLogin)
            onLogin();
        else
            onRegister();

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // One handler serves all clickable views, and it dispatches on the id of the clicked view.
        switch (v.getId()) {
            // 点击空白处，图片大图显示
            case R.id.ll_overall:
                // Brings back the circle image that onFocusChange hides while a field has focus.
                if (img_circle.getVisibility() == View.GONE) {
                    img_circle.setVisibility(View.VISIBLE);
                }
                break;
            // 在向上滑动的过程中点击该处，进行登陆或者注册功能
            case R.id.ll_login:
                // Tapping this area toggles between login and registration. If the phone field is
                // empty, the password and its hint are reset first, and the mode only flips when
                // getAnimation's animation ends.
                phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    et_password.setText("");
                    et_password.setHint("6-18位密码");
                }
                getAnimation();
                break;
            // 获取验证码
            case R.id.rl_code:
                // The event id is sent as a decimal string, for example 1003 becomes "1003".
                MobclickAgent.onEvent(context, UserEventType3 + "");
                // 获取验证码
                getCode();
                break;
            // 查看密码
            case R.id.see_pwd:
                // An empty password always returns the field to the masked state, even when
                // isCheack is false. This keeps the icon and the input type in step.
                pwd = et_password.getText().toString().trim();
                if (isCheack || TextUtils.isEmpty(pwd)) {
                    img_see_pwd.setImageResource(R.drawable.see_pwd);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isCheack = false;
                } else {
                    img_see_pwd.setImageResource(R.drawable.see_pwd_on);
                    // Switching the input type to the visible-password variation shows the
                    // characters and keeps the text that has been typed.
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isCheack = true;

                }
                break;
            // 这是登录或者注册按钮
            case R.id.btn_login:
                // 登陆
                if (isLogin) {
                    MobclickAgent.onEvent(context, UserEventType0 + "");
                    // 开始登陆
                    logIn();
                } else {
                    // 注册
                    MobclickAgent.onEvent(context, UserEventType1 + "");
                    // 开始注册
                    getRegister();
                }
                break;
            // 找回密码
            case R.id.find_password:
                MobclickAgent.onEvent(context, UserEventType2 + "");
                // The phone number is passed to FindPwdActivity even if it is empty, so that
                // screen can prefill whatever has been typed.
                phone = et_phone.getText().toString().trim();
                // 跳转到找回密码的界面
                Bundle b = new Bundle();
                b.putString("phone", phone);
                ScreenSwitch.switchActivity(context,
                        FindPwdActivity.class, b);
                break;
        }
    }

    /**
     * 解析json数据
     *
     * @param json
     * @return
     */
    private ApiReqModel parserJSON(String json) {
        // Gson maps the response into ApiReqModel; it returns null for null input and throws
        // JsonSyntaxException for malformed JSON.
        Gson gson = new Gson();
        ApiReqModel bean = gson.fromJson(json, ApiReqModel.class);
        return bean;
    }

    /**
     * Last parsed login response; operationLogin sets it and reads its code, data and msg.
     */
    private UserInfo userInfo;

    /**
     * 用户信息解析
     *
     * @param json
     * @return
     */
    private UserInfo parserUserJSON(String json) {
        // Same approach as parserJSON, but it maps into UserInfo so the nested user data is
        // available.
        Gson gson = new Gson();
        UserInfo bean = gson.fromJson(json, UserInfo.class);
        return bean;
    }

    /**
     * 获取验证码倒计时
     */
    private void getDownTime(int second) {

        // The TimerTask runs on the Timer's background thread, so every view update is posted
        // through runOnUiThread.
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Trace for second = 60: the first tick shows "重发60秒" and leaves time at
                        // 59. The tick that shows 1 leaves time at 0, and the next tick re-enables
                        // the button, restores the label and cancels the task. That makes 61
                        // ticks, about 60 seconds apart from the first to the last.
                        if ((time <= 0)) {
                            // 开始获取验证码
                            rl_code.setEnabled(true);
                            rl_code.setBackgroundResource(R.drawable.code_bg_on);
                            tv_code.setText("获取验证码");
                            // Cancelling the task stops further ticks but leaves the shared timer
                            // usable for the next countdown.
                            task.cancel();
                        } else {
                            tv_code.setText("重发" + time + "秒");
                        }
                        time--;
                    }
                });
            }
        };
        // time must be set before scheduling, because a delay of 0 lets the first tick run at
        // once.
        time = second;
        timer.schedule(task, 0, 1000);
    }

    /**
     * 校验手机号码，本地未记录为已注册时检查该号码是否注册
     */
    private void getCode() {
        // An empty phone number is ignored silently. Any other value must be exactly 11 characters
        // and start with '1', so "13800000000" passes and "2380000000" gets the error toast.
        phone = et_phone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() == 11 && phone.charAt(0) == '1') {
                // operationRegister writes this "phone" preference after a successful
                // registration, so a number registered on this device is refused here without a
                // network call.
                String newPhone = SharedPreferencesUtils.getString(context, "phone", "");
                if (!TextUtils.isEmpty(newPhone) && newPhone.equals(phone)) {
                    ToastUtils.show(context, "该号码已经注册，请直接登录");
                } else {
                    isReg();
                }
            } else {
                ToastUtils.show(context, "请填写正确手机号码");
            }
        }
    }

    /**
     * 检测该手机号码是否注册
     */
    private void isReg() {
        // Re-reads the field instead of using the phone field, so the number sent is whatever the
        // user has typed at this moment.
        String phone = et_phone.getText().toString().trim();

        JsonObject data = new JsonObject();
        data.addProperty("name", phone);
        // Uses the same fixed arguments to getParameter as the other requests in this class; only
        // the data object differs.
        RequestParams params = XHttpUtils.getParameter("1", "20", "0", "", data);
        new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.ISGETREG, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("==是否注册-==" + responseInfo.result);
                Gson gson = new Gson();
                OtherInfo bean = gson.fromJson(responseInfo.result, OtherInfo.class);
                // The server's code must be "0" before isreg is checked. An isreg of "1" means the
                // number is already registered, "0" means it is not, and any other value does
                // nothing.
                if (bean != null && "0".equals(bean.code)) {
                    OtherInfo.Other other = bean.data;
                    if (other.isreg.equals("1")) {
                        ToastUtils.show(context, "该号码已经注册，请直接登录");
                    } else if (other.isreg.equals("0")) {
                        // 未注册，获取验证码，在未变为可点击状态前不允许点击
                        rl_code.setEnabled(false);
                        rl_code.setBackgroundResource(R.drawable.code_bg);
                        getDownTime(60);
                        onRequestCode();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(context, "系统繁忙，请稍候再试");
                LogUtils.e("是否注册====" + e + "=============" + s);
            }
        });
    }

    /**
     * 向服务器请求验证码，并进行监听
     */
    private void onRequestCode() {
        // The dialog field is reassigned on every request, so each callback dismisses whichever
        // dialog the field holds when the callback runs.
        dialog = MyDialog.getInstance().getMyDialog(context, "正在获取验证码。。。");
        if (!dialog.isShowing()) {
            dialog.show();
        }

        String phone = et_phone.getText().toString().trim();

        JsonObject data = new JsonObject();
        data.addProperty("mp", phone);
        RequestParams params = XHttpUtils.getParameter("1", "20", "0", "", data);
        new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETCHECKCODE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing())
                    dialog.dismiss();
                LogUtils.e("==访问验证码-==" + responseInfo.result);
                // The raw result is parsed and handed to operationCode. The countdown keeps
                // running whatever the server answers.
                beanApiReqModel = parserJSON(responseInfo.result);
                operationCode(beanApiReqModel);// 操作验证消息
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing())
                    dialog.dismiss();
                ToastUtils.show(context, "系统繁忙，请稍候再试");
                LogUtils.e("访问验证码失败====" + e + "=============" + s);
            }
        });
    }

    private String ccode;

    /**
     * 操作验证码
     *
     * @param beanApiReqModel
     */
    private void operationCode(ApiReqModel beanApiReqModel) {
        // Any code other than "0" shows the server's message as a toast. A code of "0" only logs
        // the message, because the countdown was already started in isReg.
        ccode = beanApiReqModel.getCode();
        if (!ccode.equals("0")) {
            ToastUtils.show(context, beanApiReqModel.getMsg());
        }
        LogUtils.e("==验证码==" + beanApiReqModel.getMsg());
    }

    /**
     * 登录验证，进行登陆或者注册
     */
    private void logIn() {
        // The password is read without trimming, so leading or trailing spaces are sent as part of
        // it. The phone number is trimmed.
        phone = et_phone.getText().toString().trim();
        pwd = et_password.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            onLoginFromNet(phone, pwd);
        } else {
            ToastUtils.show(context, "用户名或密码不能为空");
        }
    }

    /**
     * 登陆时的网络请求
     *
     * @param phone
     * @param pwd
     */
    private void onLoginFromNet(String phone, String pwd) {
        dialog = MyDialog.getInstance().getMyDialog(context, "登录中。。。");
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Only an MD5 hash of the password leaves the device. Registration hashes the same way, so
        // the two match for the same password.
        String md5Pwd = Md5Utils.encode(pwd);

        JsonObject data = new JsonObject();
        data.addProperty("name", phone);
        data.addProperty("psw", md5Pwd);
        // Device identifier, model and OS version travel with every login, along with the name and
        // hashed password.
        data.addProperty("guid", SystemUtils.getIMEI());
        data.addProperty("model", SystemUtils.getDeviceModel());
        data.addProperty("os", SystemUtils.getOSVersion());
        RequestParams params = XHttpUtils.getParameter("1", "20", "0", "", data);
        new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETLOGIN, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                LogUtils.e("访问登录成功====" + responseInfo.result);
                operationLogin(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.show(context, "系统繁忙，请稍候再试");
                LogUtils.e("访问登录失败=================" + s);
            }
        });

    }

    /**
     * 操作登录返回的信息
     *
     * @param result
     */
    private void operationLogin(String result) {
        // A response counts as a successful login only when it parses and its code is "0". Any
        // other response shows the server's msg, or a generic busy message when there is none.
        userInfo = parserUserJSON(result);
        // code=0就表示该用户已经登录上。存储用户信息，并跳转主界面
        if (userInfo != null && "0".equals(userInfo.code)) {
            // The whole raw response is stored before any fields are pulled out, so other screens
            // can re-parse the complete login result later.
            SharedPreferencesUtils.putString(context, "loginReturnUserInfo", result);//存储完整的登录结果

            // 获取返回结果中的用户信息
            user = userInfo.data;
            wxbid = user.wxbid;// 获取用户的账户
            String nickName = user.nikename;
            // 昵称与uid相同时视为未设置昵称，这里将其改为空
            if (nickName.equals(user.uid)) {
                nickName = "";
            }
            // 存储账户、昵称、萝卜数量和uid
            SharedPreferencesUtils.putString(UIUtils.getContext(), "wxId", wxbid);
            SharedPreferencesUtils.putString(UIUtils.getContext(), "nikename", nickName);
            SharedPreferencesUtils.putString(UIUtils.getContext(), "game_num", user.radishes);
            SharedPreferencesUtils.putString(UIUtils.getContext(), "uid", user.uid);

            // 向调用界面回传用户信息
            Intent intent = new Intent();
            // The user object travels back in the intent only on the isMe path; the GuideActivity
            // path ignores the intent.
            intent.putExtra("user", user);
            // If isMe is true, the screen finishes with RETURNLOGIN and the rest of the activity
            // stack stays alive. Otherwise GuideActivity opens, this screen finishes, and
            // finishAll clears every other activity. The registration branch below does the same
            // apart from the toast.
            if (isLogin) {
                ToastUtils.show(context, "登录成功");
                if (isMe) {
                    ScreenSwitch.finish(context, intent, RETURNLOGIN);
                } else {
                    ScreenSwitch.switchActivity(context, GuideActivity.class, null);
                    ScreenSwitch.finish(context);
                }

                // 从"我的"页面登录时回到该页面，不销毁
                if (!isMe) {
                    BaseApplication.getApplication().getActivityManager().finishAll();// 销毁所有的activity
                }

            } else {
                // 走到这步表示是注册状态下的登录。
                LogUtils.e("====登录中，当前为注册==");
                // 则应该把所有界面都销毁，跳转到主界面引导界面
                if (isMe) {
                    ScreenSwitch.finish(context, intent, RETURNLOGIN);
                } else {
                    ScreenSwitch.switchActivity(context, GuideActivity.class, null);
                    ScreenSwitch.finish(context);
                }

                if (!isMe) {
                    BaseApplication.getApplication().getActivityManager().finishAll();
                }
            }

        } else {
            ToastUtils.show(context, userInfo != null && userInfo.msg != null ? userInfo.msg : "系统繁忙，请稍候再试");
        }
    }

    /**
     * 点击注册按钮。校验输入的信息后向服务器注册
     */
    private void getRegister() {
        // The password is untrimmed here, as in logIn, while the phone number and verification
        // code are trimmed.
        phone = et_phone.getText().toString().trim();
        pwd = et_password.getText().toString();
        code = et_code.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)
                && !TextUtils.isEmpty(code)) {
            // 向服务器注册
            onRegisterFromNet(phone, pwd, code);
        } else {
            ToastUtils.show(context, "用户名或密码不能为空");
        }
    }

    /**
     * 用户通过手机号注册
     *
     * @param phone
     * @param pwd
     * @param code
     */
    private void onRegisterFromNet(final String phone, String pwd, String code) {
        // 注册时，网络访问应该有提示
        dialog = MyDialog.getInstance().getMyDialog(context, "注册中。。。");
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The verification code is sent as "ccode" along with the hashed password, and the server
        // checks it against the code it sent.
        String md5Pwd = Md5Utils.encode(pwd);
        JsonObject data = new JsonObject();
        data.addProperty("name", phone);
        data.addProperty("psw", md5Pwd);
        data.addProperty("ccode", code);
        RequestParams params = XHttpUtils.getParameter("1", "20", "0", "", data);
        new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.REG, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                operationRegister(responseInfo.result);// 操作注册信息
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.show(context, "系统繁忙，请稍候再试");
            }
        });
    }

    /**
     * 操作注册信息。如果注册成功，则保存手机号码，进行登陆
     *
     * @param result
     */
    private void operationRegister(String result) {
        // On code "0", the phone number is saved as the local registered marker that getCode
        // checks, and then a login starts at once. That login uses the phone and pwd fields, last
        // written by getRegister or by onTextChanged.
        beanApiReqModel = parserJSON(result);
        // 注册成功，直接登录
        if (beanApiReqModel != null && "0".equals(beanApiReqModel.getCode())) {
            // 存储手机号作为已注册的标志
            SharedPreferencesUtils.putString(context, "phone", phone);
            onLoginFromNet(phone, pwd);// 注册成功,自己登录
        } else {
            ToastUtils.show(context, beanApiReqModel != null && beanApiReqModel.getMsg() != null ? beanApiReqModel.getMsg() : "系统繁忙，请稍候再试", 1);
        }
    }

    /**
     * 登陆注册界面缩放动画
     */
    private void getAnimation() {
        // The duration is forced to 1000 ms whatever the resource says. isLogin keeps its old
        // value until onAnimationEnd calls onLogin or onRegister.
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.back_scale);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 当动画结束时，实现界面的逻辑和背景切换
                if (isLogin) {
                    // 登陆切换注册
                    onRegister();

                } else {
                    // 注册切换登陆
                    onLogin();
                }

            }
        });
        ll_overall.startAnimation(animation);
    }

    /**
     * 实现界面登陆功能
     */
    private void onLogin() {
        // 登陆状态
        isLogin = true;
        // Entering login mode hides the code row and shows the find-password link. The button's
        // enabled state is not re-evaluated here; it stays as it was until the next text change.
        LogUtils.e("isLogin==" + isLogin);
        tv_login.setText("注册");
        img_circle.setImageResource(R.drawable.circle_login);// 圆圈里的白色图片进行改变
        ll_code.setVisibility(View.GONE);
        btn_login.setText("登录");
        ll_find_password.setVisibility(View.VISIBLE);
    }

    /**
     * 实现注册功能
     */
    protected void onRegister() {
        // 注册状态
        isLogin = false;
        // Entering registration mode shows the code row, because the register button requires a
        // 4-character code, and hides the find-password link.
        LogUtils.e("isLogin==" + isLogin);
        tv_login.setText("登录");
        img_circle.setImageResource(R.drawable.circle_register);
        ll_code.setVisibility(View.VISIBLE);
        btn_login.setText("注册");
        ll_find_password.setVisibility(View.GONE);
    }

    /**
     * 改变按钮的状态
     */
    private void onButtonChange(String phone, String pwd, String code) {
        // This method only ever enables the button and never disables it. It does not check the
        // length of the verification code.
        if (isLogin) {
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)
                    && phone.length() == 11 && phone.charAt(0) == '1'
                    && pwd.length() >= 6) {
                bd = ImageUtils.readBitMapDrawable(context,
                        R.drawable.btn_pressed);
                btn_login.setBackgroundDrawable(bd);
                btn_login.setEnabled(true);
            }
        } else {
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)
                    && !TextUtils.isEmpty(code) && phone.length() == 11
                    && phone.charAt(0) == '1' && pwd.length() >= 6) {
                bd = ImageUtils.readBitMapDrawable(context,
                        R.drawable.btn_pressed);
                btn_login.setBackgroundDrawable(bd);
                btn_login.setEnabled(true);
            }
        }
    }

    /**
     * Finishes the screen without setting a result.
     */
    public void back(View v) {
        ScreenSwitch.finish(context);
    }

    /**
     * 焦点改变监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // While any field has focus, the circle image is hidden and that field's hint is cleared.
        // On blur the image comes back and the hint is restored.
        if (hasFocus) {
            img_circle.setVisibility(View.GONE);
            switch (v.getId()) {
                case R.id.et_phone:
                    editText = et_phone;
                    et_phone.setHint("");
                    break;
                case R.id.et_code:
                    editText = et_code;
                    et_code.setHint("");
                    break;
                case R.id.et_password:
                    editText = et_password;
                    et_password.setHint("");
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
                    editText = et_code;
                    et_code.setHint("验证码");
                    break;
                case R.id.et_password:
                    editText = et_password;
                    et_password.setHint("6-18位密码");

                    break;
            }
        }
    }

    /**
     * 文本改变后
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 文本改变前
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * 文本改变中，对按钮能否点击和按钮的背景进行改变
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The password is trimmed here, so "  abc12 " counts as 5 characters and keeps the button
        // disabled.
        phone = et_phone.getText().toString().trim();
        pwd = et_password.getText().toString().trim();
        code = et_code.getText().toString().trim();
        // In login mode, the button is enabled when the phone number has 11 characters starting
        // with '1' and the password has at least 6; otherwise it is disabled with the normal
        // background.
        if (isLogin) {
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
                if (phone.charAt(0) == '1' && phone.length() == 11
                        && pwd.length() >= 6) {
                    btn_login.setBackgroundResource(R.drawable.btn_pressed);

                    btn_login.setEnabled(true);
                } else {
                    btn_login.setBackgroundResource(R.drawable.btn_normal);

                    btn_login.setEnabled(false);
                }
            } else {
                btn_login.setBackgroundResource(R.drawable.btn_normal);
                btn_login.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)
                    && !TextUtils.isEmpty(code)) {
                // In registration mode the code must also be exactly 4 characters. With
                // "13800000000", "abc123" and "123" the button stays disabled; changing the code
                // to "1234" enables it.
                if (phone.charAt(0) == '1' && phone.length() == 11
                        && pwd.length() >= 6 && code.length() == 4) {
                    btn_login.setBackgroundResource(R.drawable.btn_pressed);

                    btn_login.setEnabled(true);
                } else {
                    btn_login.setBackgroundResource(R.drawable.btn_normal);

                    btn_login.setEnabled(false);
                }
            } else {
                btn_login.setBackgroundResource(R.drawable.btn_normal);
                btn_login.setEnabled(false);
            }
        }
    }

    /**
     * 友盟页面统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page and duration tracking run only when BaseApplication.isOpenUmeng is set. onPause
        // checks the same flag, so the start and end calls stay paired under mPageName.
        if (BaseApplication.isOpenUmeng) {
            MobclickAgent.onPageStart(mPageName); // 统计页面
            MobclickAgent.onResume(this); // 统计时长
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page and duration tracking started in onResume; it must use the same page name
        // for the two calls to match.
        if (BaseApplication.isOpenUmeng) {
            MobclickAgent.onPageEnd(mPageName); // 统计页面
            MobclickAgent.onPause(this); // 统计时长
        }
    }
}
