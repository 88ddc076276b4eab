/*
 * Base of all screens. Each screen joins the ActivityManager list on create, before the subclass
 * hooks run, and leaves it on destroy. Subclasses supply the three setup hooks and may override
 * onClick, which does nothing here.
 */
package com.elrotia.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.elrotia.manager.ActivityManager;
import com.elrotia.service.LoginService;
import com.elrotia.utils.SharedPreferencesUtils;

/**
 * Every screen: onCreate runs init(), initView() and initData() in that order, and the screen is
 * kept in the ActivityManager list while it lives. While a user is logged in (saved wxId), the
 * login check LoginService runs.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getScreenManager().addActivity(this);
		// A missing or empty wxId skips the service.
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getString(this, "wxId", ""))) {
			startService(new Intent(this, LoginService.class));
		}
		// Each hook runs after the previous one, so initView can use what init prepared, and
		// initData can use the views.
		init();
		initView();
		initData();
	}

	protected abstract void init();

	protected abstract void initView();

	protected abstract void initData();

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// The screen leaves the list before the framework tears it down.
		ActivityManager.getScreenManager().removeActivity(this);
		super.onDestroy();
	}
}
