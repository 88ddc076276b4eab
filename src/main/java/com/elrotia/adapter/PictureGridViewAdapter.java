/*
 * Shows local image files in a grid and lets the user pick up to four of them. Selection lives in
 * two structures handed in by the caller: mSelectMap, which maps position to a selected flag, and
 * listItem, which holds the chosen paths in tap order. Each tap on an image updates both, redraws
 * that cell's check mark and reports the whole listItem through OnButtonItemClick.getResult.
 */
package com.elrotia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elrotia.R;
import com.elrotia.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureGridViewAdapter extends BaseAdapter {
	private BitmapUtils bitmapUtils;
	Context context;
	List<String> list;
	private OnButtonItemClick listener;
	/**
	 * Keyed by position, not path; the caller's map object is written directly, so the caller sees
	 * each change.
	 */
	private Map<Integer, Boolean> mSelectMap = new HashMap<>();
	private DisplayImageOptions options;                             //ImageLoader参数
	private ArrayList<String> listItem = new ArrayList<>();

	public PictureGridViewAdapter(Context context, List<String> list, ArrayList<String> listItem, Map<Integer, Boolean> mSelectMap, OnButtonItemClick listener) {
		this.context = context;
		this.list = list;
		this.listItem = listItem;
		this.listener = listener;
		this.mSelectMap = mSelectMap;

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
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each entry is a file system path; Glide loads it from a File and shows the defalut
		// drawable until decoding completes.
		final String path = list.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = UIUtils.inflate(R.layout.activity_picture_item);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.ck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//加载本地file图片
		Glide.with(context).load(new File(path)).placeholder(R.drawable.defalut).into(holder.img);//用glide图片异步加载

		// A missing key counts as unselected. The mark is set again on every bind so a recycled
		// cell never keeps another position's state.
		if (mSelectMap.get(position) != null && mSelectMap.get(position)) {
			holder.checkbox.setBackgroundResource(R.drawable.ok);
		} else {
			holder.checkbox.setBackgroundResource(R.drawable.could);
		}

		// A new listener replaces the old one on every bind, so the captured position and holder
		// match the cell as currently shown.
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectMap.get(position) != null && mSelectMap.get(position)) {
					// 标志位记录,点击改变未选中

					holder.checkbox.setBackgroundResource(R.drawable.could);
					mSelectMap.put(position, false);
					// Removes by path value, which drops the first matching entry from listItem.
					listItem.remove(list.get(position));

				} else {

					// With four paths already chosen, a fifth tap only shows a toast; the map, the
					// list and the mark stay as they were.
					if (listItem.size() >= 4) {//最多只能选择四张图片
						Toast.makeText(context, "最多选择4张图片！", Toast.LENGTH_SHORT).show();
					} else {
						holder.checkbox.setBackgroundResource(R.drawable.ok);
						mSelectMap.put(position, true);
						listItem.add(list.get(position));
					}

				}

				// Called after every tap, even a refused one, with the same listItem object, so
				// the listener gets a live reference rather than a snapshot.
				listener.getResult(listItem);

			}
		});

		return convertView;
	}

	class ViewHolder {
		public ImageView img;
		public ImageView checkbox;
	}

	public interface OnButtonItemClick {
		public void onClick(int position);

		void getResult(ArrayList<String> list);
	}

}
