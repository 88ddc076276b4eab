/*
 * Shows a fixed list of views that were built in advance. The pager adds a view to the container
 * when its page comes into range and removes it when the page leaves, while the View objects stay
 * in the list and are reused.
 */
package com.elrotia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的适配器，页面为已经创建好的 View
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<View> list;

	public ViewPagerAdapter(Context context, List<View> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Unlike the other adapters here, this one has no null check, so the list must not be
		// null.
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The View itself is the page key, so isViewFromObject compares by identity. A view has
		// only one parent, so it must be detached before its page is instantiated again.
		View view = list.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
