/*
 * Shows a dialog-style screen that only its OK button can leave: the button clears the stored
 * wxId, opens the login guide and finishes every activity the application's activity manager
 * tracks.
 */
package com.elrotia.ui;

import android.view.View;

import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;

/**
 * 账号在其他设备登录的提示（LoginService 发现后打开）：确定后退出登录，回到登录引导界面。
 */
public class DiaLogActivity extends BaseActivity {

	@Override
	protected void init() {
		setContentView(R.layout.popup_out_login);
	}

	@Override
	protected void initView() {
		// This activity is the click listener, so onClick below handles the button.
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			// Stores an empty wxId rather than removing the key, so later reads get "" instead of
			// their default value.
			SharedPreferencesUtils.putString(this, "wxId", "");
			ScreenSwitch.switchActivity(this, GuideLoginActivity.class, null);
			BaseApplication.getApplication().getActivityManager().finishAll();
		}
	}

	/**
	 * Left empty so the back key cannot dismiss the prompt; the user has to press OK.
	 */
	@Override
	public void onBackPressed() {
	}
}
