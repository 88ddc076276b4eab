/*
 * Shows a static agreement layout and closes with the app's slide-out animation when back is
 * called.
 */
package com.elrotia.ui;

import android.view.View;

import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.utils.ScreenSwitch;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void init() {
		setContentView(R.layout.activity_agreement);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	/**
	 * The public View parameter lets a layout's android:onClick attribute call this method.
	 */
	public void back(View v) {
		ScreenSwitch.finish(this);
	}
}
