/*
 * Fills a list of subjects with a background bar, a name, a distance or address line, an image and
 * a pass mark. The second line depends on the adapter's type and on each subject's scene and type.
 * The pass mark and dimmed text depend on playedpok. Each bind sets every view in the row, so
 * recycled rows carry nothing over.
 */
package com.elrotia.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elrotia.R;
import com.elrotia.bean.SubjectsData;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.StringUtils;
import com.elrotia.utils.UIUtils;

import java.util.List;

public class SideAdapter extends BaseAdapter {

	private boolean isLocationSuccess;
	private Context context;
	private List<SubjectsData.SubjectsList> list;
	private DisplayImageOptions options;
	/**
	 * Chooses how getView fills the second line: 1 shows only distances, and any other value also
	 * lets scene decide.
	 */
	private int type;
	private  BitmapDrawable bd;

	public SideAdapter(Context context, List<SubjectsData.SubjectsList> mList,
			int type, boolean isLocationSuccess,DisplayImageOptions options) {
		this.context = context;
		this.list = mList;
		this.options = options;
		this.type = type;
		this.isLocationSuccess = isLocationSuccess;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public SubjectsData.SubjectsList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = UIUtils.inflate(R.layout.size_item);
			viewHolder.ll_bg=(LinearLayout) convertView.findViewById(R.id.ll_bg);
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.iv_pass = (ImageView) convertView.findViewById(R.id.iv_pass);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.list_bar);
		viewHolder.ll_bg.setBackgroundDrawable(bd);
		
		// Cleared first, because some branches below leave it unset.
		viewHolder.store_name.setText("");
		viewHolder.tv_name.setText(list.get(position).name);
		// With type 1, a subject of type "0" shows its distance in metres, e.g. 350米, and other
		// subjects show nothing. Otherwise scene "1" follows the same rule, and any other scene
		// shows addr. Each test calls equals on the field, so a missing type or scene throws
		// NullPointerException.
		if (type == 1) {// 全部
			if (list.get(position).type.equals("0")) {
				viewHolder.store_name.setText(list.get(position).distance+ "米");
			} 
		} else {
			if (list.get(position).scene.equals("1")){
				if (list.get(position).type.equals("0")) {
					viewHolder.store_name.setText(list.get(position).distance+ "米");
				} 
			} else{
				viewHolder.store_name.setText(list.get(position).addr);
			}
		}
		
		
		// Both texts go back to the normal grey before the playedpok check may dim them.
		viewHolder.tv_name.setTextColor(Color.parseColor("#666666"));
		viewHolder.store_name.setTextColor(Color.parseColor("#666666"));
		if (!StringUtils.isEmpty(list.get(position).imgurl)) {
			viewHolder.iv_img.setMaxHeight(280);
			viewHolder.iv_img.setMaxWidth(320);
			ImageUtils.loadImage(context, list.get(position).imgurl,
					viewHolder.iv_img, options);
		} else {
			// For an empty URL ImageLoader clears the view and drops a load still running for it,
			// so a recycled row shows no other subject's image.
			ImageUtils.loadImage(context, null, viewHolder.iv_img, options);
		}
		
		// playedpok is parsed as an integer, so non-numeric text throws NumberFormatException. A
		// count above zero shows the pass mark and dims both texts; zero or less, or no count, hides
		// the mark.
		if(!TextUtils.isEmpty(list.get(position).playedpok)){
			int num=Integer.valueOf(list.get(position).playedpok);
			if(num>0){
				viewHolder.iv_pass.setVisibility(View.VISIBLE);
				viewHolder.tv_name.setTextColor(Color.parseColor("#aeaeae"));
				viewHolder.store_name.setTextColor(Color.parseColor("#aeaeae"));
			}else{
				viewHolder.iv_pass.setVisibility(View.GONE);
			}
		}else{
			viewHolder.iv_pass.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_img, iv_pass;
		private TextView tv_name, store_name;
		private LinearLayout ll_bg;
	}

}
