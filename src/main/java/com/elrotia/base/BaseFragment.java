/*
 * Base of the main tabs. onCreateView returns the view from createLoadedView, and initData runs in
 * onActivityCreated, once the view exists and the host activity has finished onCreate. refrushView
 * does nothing unless a tab overrides it.
 */
package com.elrotia.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab: its view comes from createLoadedView, and initData runs once the view is in place.
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the inflater is handed on, so the subclass builds its view without the container or
		// saved state.
		return createLoadedView(inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	public abstract View createLoadedView(LayoutInflater inflater);

	public abstract void initData();

	/** 其他界面返回后刷新 */
	public void refrushView(int resultCode, Intent data) {
	}
}
