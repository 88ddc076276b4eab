/*
 * Pages through local image files given by path. Each page is inflated anew in instantiateItem,
 * its file is shown through ImageLoader, and its view is tagged with the path it shows.
 */
package com.elrotia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrotia.R;
import com.elrotia.utils.UIUtils;

import java.util.List;

/**
 * 预览界面的图片页：每页一张本地图片（路径）
 */
public class PreviewViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<String> list;

	public PreviewViewPagerAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = UIUtils.inflate(R.layout.activity_preview_item);
		ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
		ImageLoader.getInstance().displayImage("file://" + list.get(position), iv_img);
		view.setTag(list.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 删除图片后重建页面 */
	@Override
	public int getItemPosition(Object object) {
		// Every page reports itself gone, so notifyDataSetChanged makes the pager destroy and
		// re-create all pages. This is cheap here because instantiateItem builds each page from
		// the path alone.
		return POSITION_NONE;
	}
}
