/*
 * Collects a nickname and an age, checks them and passes them on to InternetActivity. The confirm
 * button rejects an age over 15, shows a dialog when both fields are empty, and otherwise saves
 * both values to shared preferences and forwards them in a Bundle. Both fields share one focus
 * listener, which hides the avatar, swaps the button background and clears or restores the hints.
 * Touches not handled by a view hide the keyboard and clear focus from the last focused field,
 * while onResume and onPause report page visits to Umeng analytics.
 */
package com.elrotia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.view.CircleImageView;

/**
 * 描述：设置昵称和年龄
 *
 */
public class UserActivity  extends BaseActivity implements View.OnFocusChangeListener{
    private UserActivity context;
    private TextView btn_ok;
    private EditText et_nick,et_age;
    private String nikename;
    private CircleImageView circle_info;
    private String age;
    private InputMethodManager imm;
    /**
     * Starts as a detached EditText created in initView, so the isFocused check in onTouchEvent
     * has an object before any field gains focus; onFocusChange then points it at whichever field
     * last changed focus.
     */
    private EditText  editText;
    private TextView tv_go;
    private ImageView iv_back;
    private Dialog diaLog;
    /**
     * Label passed to the Umeng page start and end calls, so both calls must use the same value.
     */
    private String mPageName = "UserActivity";


    @Override
    protected void init() {
        setContentView(R.layout.activity_user);
        context =this;
        BaseApplication.addActivity(context);

    }

    @Override
    protected void initView() {

        editText = new EditText(context);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_go = (TextView) findViewById(R.id.tv_go);
        tv_go.setOnClickListener(this);

        et_nick = (EditText) findViewById(R.id.et_name);
        et_age = (EditText) findViewById(R.id.et_age);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        circle_info = (CircleImageView) findViewById(R.id.circle_info);
        et_nick.setOnFocusChangeListener(this);
        et_age.setOnFocusChangeListener(this);

    }

    @Override
    protected void initData() {


       // Kept in a field because onTouchEvent uses it to hide the keyboard.
       imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_back:
             ScreenSwitch.finish(context);
                break;

            case R.id.tv_go:

                ScreenSwitch.switchActivity(context,InternetActivity.class,null);

                break;

            case R.id.btn_ok:

                nikename = et_nick.getText().toString().trim();
                age = et_age.getText().toString().trim();
                // An empty age becomes 0, so it passes the upper-limit check below.
                int nowAge = TextUtils.isEmpty(age) ? 0 : Integer.valueOf(age);
                // Checked first, so an age such as "16" is rejected even when the nickname is
                // empty; the next branch only needs one field filled, so a nickname "" with age
                // "3" is saved.
                if(!TextUtils.isEmpty(age) && nowAge > 15){
                    ToastUtils.show(context,"宝宝年龄不能超过15岁");
                }else if(TextUtils.isEmpty(nikename) && TextUtils.isEmpty(age)){
                    // The dialog is held in a field because the anonymous listener below dismisses
                    // it; both buttons only close it.
                    diaLog = MyDialog.getInstance().showDialg(context, "", "取消", "确定", "请先填写资料,再提交");
                    MyDialog.getInstance().setDialogLinstener(new MyDialog.OnDialogClickListener() {
                        @Override
                        public void onRightClickListener(View v) {
                            diaLog.dismiss();
                        }

                        @Override
                        public void onLeftClickListener(View v) {
                            diaLog.dismiss();
                        }
                    });
                    diaLog.show();
                    ToastUtils.show(context,"请先填写资料。再提交");
                }else{

                    //存储信息
                    SharedPreferencesUtils.putString(context,"nikename",nikename);
                    SharedPreferencesUtils.putString(context,"age",age);

                    Bundle bundle = new Bundle();
                    bundle.putString("nikename",nikename);
                    bundle.putString("age",age);

                    //跳转页面
                    ScreenSwitch.switchActivity(context,InternetActivity.class,bundle);

                }
                break;

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
        // space hides the keyboard on the press.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (context.getCurrentFocus() != null) {
                if (context.getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if (editText.isFocused()){
                        // Clearing focus on the last focused field makes onFocusChange run with
                        // hasFocus false, restoring its hint and the avatar.
                        editText.clearFocus();
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    //处理焦点获取和失去 隐藏 出现
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus gain the avatar is hidden and the pressed background shown; on loss both
        // revert, and the field's hint is cleared or set back.
        if(hasFocus){
            circle_info.setVisibility(View.GONE);
            btn_ok.setBackgroundResource(R.drawable.btn_pressed);
            switch (v.getId()){
               case R.id.et_name:
                   editText = et_nick;
                   et_nick.setHint("");
                   break;
                case R.id.et_age:
                    editText = et_age;
                    et_age.setHint("");
                    break;
            }
        }else{
            circle_info.setVisibility(View.VISIBLE);
            btn_ok.setBackgroundResource(R.drawable.btn_normal);
            switch (v.getId()){
                case R.id.et_name:
                    editText = et_nick;
                    et_nick.setHint("请填写");
                    break;
                case R.id.et_age:
                    editText = et_age;
                    et_age.setHint("请填写");
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume here are paired with page end and pause in onPause, so each visit
        // is timed between them.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

}
