/*
 * Shows MyFind.MyFindDescList items as grid cells, each with an image from the server and a name.
 * getView inflates a new cell on each call and loads its image asynchronously through Universal
 * Image Loader. The loader uses options built once in the constructor.
 */
package com.elrotia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elrotia.R;
import com.elrotia.base.Constants;
import com.elrotia.bean.MyFind;
import com.elrotia.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	Context mContext;
	List<MyFind.MyFindDescList> itemList = new ArrayList<MyFind.MyFindDescList>();
	private DisplayImageOptions options;                             //ImageLoader参数
	/**
	 * Image options: the defalut drawable while loading and on failure, memory and disk caching,
	 * 20-pixel rounded corners and RGB_565 decoding.
	 */
	public GridViewAdapter(Context mContext, List<MyFind.MyFindDescList> itemList) {
		super();
		this.mContext = mContext;
		this.itemList = itemList;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defalut)              // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.defalut)                 // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true)                                 // 设置下载的图片是否缓存在内存中
				.displayer( new RoundedBitmapDisplayer(20) )
				.cacheOnDisk(true)                                   // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public MyFind.MyFindDescList getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public int getCount() {
		// The count follows the caller's list, which is held by reference.
		return itemList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates and looks up its views anew. Passing
		// parent with attachToRoot false lets the layout's params apply without adding the view to
		// the grid.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.activity_my_find_item_grideview, parent, false);

		ImageView imageView = (ImageView) v.findViewById(R.id.my_img);

		TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
		// imgurl is appended to the server prefix with no separator added, so it must begin
		// with its own path slash.
		String url=Constants.HOST+itemList.get(position).imgurl;
		LogUtils.e("===url=="+url);

		// displayImage returns at once; the cell shows the loading drawable until the cache lookup
		// or download finishes.
		ImageLoader.getInstance().displayImage(url,imageView, options);//用imageLoader方式加载网络图片

		tv_desc.setText(itemList.get(position).name);
		return v;
	}

}
