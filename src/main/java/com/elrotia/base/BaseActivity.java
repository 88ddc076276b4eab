package com.elrotia.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elrotia.manager.ActivityManager;

/**
 * Every screen: onCreate runs init(), initView() and initData() in that order, and the screen is
 * kept in the ActivityManager list while it lives.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getScreenManager().addActivity(this);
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
		ActivityManager.getScreenManager().removeActivity(this);
		super.onDestroy();
	}
}
