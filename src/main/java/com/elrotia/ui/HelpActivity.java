/*
 * Help menu screen with three rows; the help and deal rows both open SuggestActivity, and the help
 * row also sends an Umeng event first. back closes the screen with MainActivity's refresh result
 * code. Umeng page timing runs in onResume and onPause only while BaseApplication.isOpenUmeng is
 * set.
 */
package com.elrotia.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.utils.ScreenSwitch;

public class HelpActivity extends BaseActivity {

    private HelpActivity context;
    private RelativeLayout rl_help;
    private RelativeLayout rl_issue;
    private RelativeLayout rl_deal;
    private String mPageName = "HelpActivity";
    /**
     * Sent as a string event id, so 1005 + "" gives "1005".
     */
    private int UserEventType5 = 1005;
   
    @Override 
    protected void init() {
	setContentView(R.layout.activity_help);
	context = this;

    }

    @Override
    protected void initView() {
	rl_help = (RelativeLayout) findViewById(R.id.rl_help);
	rl_help.setOnClickListener(this);

	rl_issue = (RelativeLayout) findViewById(R.id.rl_issue);
	rl_issue.setOnClickListener(this);

	rl_deal = (RelativeLayout) findViewById(R.id.rl_deal);
	rl_deal.setOnClickListener(this);

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.rl_deal:
	    ScreenSwitch.switchActivity(context, SuggestActivity.class, null);
	    break;
	case R.id.rl_help:
	    // This event is sent even when isOpenUmeng is false, unlike the page timing calls.
	    MobclickAgent.onEvent(context, UserEventType5+""); // 意见反馈
	    ScreenSwitch.switchActivity(context, SuggestActivity.class, null);
	    break;
	default:
	    break;
	}
    }
    /**
     * The public (View) signature lets the layout bind it as a click handler; it hands
     * MainActivity.RESULT_CODE_REFRUSH_DATA to ScreenSwitch.finish so the caller can refresh.
     */
    public void back(View v) {
	ScreenSwitch.finish(context, null, MainActivity.RESULT_CODE_REFRUSH_DATA);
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

}
