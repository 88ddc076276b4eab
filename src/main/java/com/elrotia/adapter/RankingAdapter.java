/*
 * Fills ranking rows with a player's index, nickname, rank, points and icon. The row whose wxbid
 * matches the id saved under "wxId" in shared preferences is highlighted. Each bind first resets
 * the row's colours, then applies the highlight or, for other players' rows, a white background on
 * even positions.
 */
package com.elrotia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrotia.R;
import com.elrotia.bean.Ranking;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends BaseAdapter {
	
	/**
	 * Replaced by the constructor argument, which may be null; getCount then reports zero.
	 */
	private List<Ranking.RankingList> list=new ArrayList<>();
	private Context context;
	private Ranking.RankingList ranking;
	private DisplayImageOptions options;
	private String wxbId;
	private  BitmapDrawable bd;
	
	public RankingAdapter(Context context,
			List<Ranking.RankingList> rankingList) {
		this.context = context;
		this.list = rankingList;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaults)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Ranking.RankingList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * setBackground below needs API 16, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = UIUtils.inflate(R.layout.activity_ranking_item);
			viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_military = (TextView) convertView.findViewById(R.id.tv_military);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
			viewHolder.img_circle = (ImageView) convertView.findViewById(R.id.img_circle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text colour and background are reset first, so a recycled view does not keep the
		// highlight of an earlier row.
		viewHolder.tv_id.setTextColor(Color.parseColor("#666666"));
		viewHolder.ll_all.setBackground(null);
		ranking = list.get(position);
		
		// The saved id is read on every bind and defaults to the empty string. ranking.wxbid is
		// dereferenced, so a row without one throws NullPointerException.
		wxbId=SharedPreferencesUtils.getString(UIUtils.getContext(), "wxId", "");
		if(ranking.wxbid.equals(wxbId)){
			viewHolder.ll_all.setBackgroundColor(Color.parseColor("#feeae3"));
			viewHolder.tv_id.setTextColor(Color.parseColor("#fa7440"));
		}else{
		   // Only even positions of other players get white; odd ones keep the cleared background,
		   // e.g. position 3 shows whatever lies behind the row.
		   if (position % 2 == 0) {
			   LogUtils.e("==position=="+position);
			   viewHolder.ll_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
		   } 
		}
		
		
		ImageLoader.getInstance().displayImage(ranking.icon, viewHolder.img_circle);
		viewHolder.tv_id.setText(ranking.index);		
		viewHolder.tv_name.setText(ranking.nickname);
		viewHolder.tv_military.setText(ranking.rank);
		viewHolder.tv_num.setText(ranking.points);
		
		return convertView;
	}
	
	private class ViewHolder {
		private TextView tv_id, tv_name, tv_military,tv_num;
		private ImageView img_circle;
		private LinearLayout ll_all;
	}

}
