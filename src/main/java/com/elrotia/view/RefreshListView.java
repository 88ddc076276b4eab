/*
 * Plain alias of XRefreshListView: all three constructors pass straight to it and nothing is
 * added, so layouts can name either class.
 */
package com.elrotia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载更多的 ListView，与 XRefreshListView 相同
 */
public class RefreshListView extends XRefreshListView {

	public RefreshListView(Context context) {
		super(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
