/*
 * A pager that asks its parent to stop intercepting on every touch event it gets, so an enclosing
 * scrollable container cannot take over a horizontal swipe.
 */
package com.elrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 横向滑动的 ViewPager：滑动时不让父布局拦截触摸事件
 */
public class HorizontalScrollViewPager extends MyViewPager {

	public HorizontalScrollViewPager(Context context) {
		super(context);
	}

	public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
