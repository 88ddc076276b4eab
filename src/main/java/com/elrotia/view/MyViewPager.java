/*
 * Thin ViewPager subclass that only forwards both constructors, used as the base
 * HorizontalScrollViewPager extends.
 */
package com.elrotia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 应用内的 ViewPager；页面切换监听即 ViewPager.OnPageChangeListener
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
