/*
 * Lists the user's finds by date. Each row is one MyFindList entry, headed by its studytime and
 * holding an MGridView that shows that entry's pok list through a GridViewAdapter.
 */
package com.elrotia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotia.R;
import com.elrotia.bean.MyFind;
import com.elrotia.utils.UIUtils;
import com.elrotia.view.MGridView;

import java.util.List;

/**
 * "My finds": one row per date (studytime), each with a grid of that day's finds (GridViewAdapter).
 */
public class MyFindAdapter extends BaseAdapter {

	private Context context;
	private List<MyFind.MyFindList> list;

	public MyFindAdapter(Context context, List<MyFind.MyFindList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public MyFind.MyFindList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewsHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewsHolder();
			convertView = UIUtils.inflate(R.layout.activity_my_find_item);
			viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			viewHolder.gv_find = (MGridView) convertView.findViewById(R.id.gv_find);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewsHolder) convertView.getTag();
		}

		String time = list.get(position).studytime;
		// Whole days from studytime to now, as UIUtils.getConsuming counts them with the unit
		// "days".
		long days = UIUtils.getConsuming(time, UIUtils.getCurrentTime(), "days", false);
		// A difference of 0 or 1 days shows the today or yesterday label with an empty month
		// field; any other value shows the day and month of studytime, e.g. "5/" and "3月".
		if (days == 0) {
			viewHolder.tv_day.setText("今天");
			viewHolder.tv_month.setText("");
		} else if (days == 1) {
			viewHolder.tv_day.setText("昨天");
			viewHolder.tv_month.setText("");
		} else {
			viewHolder.tv_day.setText(UIUtils.getDay(time) + "/");
			viewHolder.tv_month.setText(UIUtils.getMonth(time) + "月");
		}
		// A fresh grid adapter is made on every bind, so a recycled row shows only this date's
		// finds.
		viewHolder.gv_find.setAdapter(new GridViewAdapter(context, list.get(position).pok));
		return convertView;
	}

	private class ViewsHolder {
		private TextView tv_day, tv_month;
		private MGridView gv_find;
	}
}
