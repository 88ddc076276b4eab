/*
 * Refresh list that adds one centred grey text header. The header stays hidden until setAddress
 * gives it a location to show. Every constructor builds that header right after the superclass has
 * set up the list.
 */
package com.elrotia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView（即 XRefreshListView），列表顶部显示当前位置
 */
public class PullToListView extends XRefreshListView {
	private TextView tv_address;

	public PullToListView(Context context) {
		super(context);
		initAddress();
	}

	public PullToListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAddress();
	}

	public PullToListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAddress();
	}

	private void initAddress() {
		tv_address = new TextView(getContext());
		tv_address.setGravity(Gravity.CENTER);
		tv_address.setPadding(0, 12, 0, 12);
		tv_address.setTextColor(Color.parseColor("#666666"));
		tv_address.setVisibility(View.GONE);
		// Added through XRefreshListView's custom-header hook. The view starts GONE, so the list
		// shows no empty band before an address arrives.
		addCustomHeaderView(tv_address);
	}

	/** 显示当前位置 */
	public void setAddress(String address) {
		tv_address.setText("定位至 ：" + address);
		tv_address.setVisibility(View.VISIBLE);
	}
}
