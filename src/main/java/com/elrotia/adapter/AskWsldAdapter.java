/*
 * Shows a list of dated groups, each row labelled by how far its date is from now and holding a
 * grid of that date's subjects. getView reads the row's date and subjects and picks the label. It
 * then gives the grid a new AskWsldItemAdapter carrying the row position, the subjects, the shared
 * display options and the click listener from the constructor, so a tapped cell reports both its
 * row and its own position.
 */
package com.elrotia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elrotia.R;
import com.elrotia.bean.UserShare;
import com.elrotia.utils.UIUtils;
import com.elrotia.view.MGridView;

import java.util.List;

public class AskWsldAdapter extends BaseAdapter {

	private Context context;
	private List<UserShare.UserSubjectsList> list;
	private DisplayImageOptions options;
	private List<UserShare.SubjectList> itemList;
	/**
	 * Not called here; handed on to each row's grid adapter.
	 */
	private AskWsldItemAdapter.onItemImageClickListener imageClickListener;
	
	public AskWsldAdapter(Context context, List<UserShare.UserSubjectsList> mList,DisplayImageOptions options,AskWsldItemAdapter.onItemImageClickListener imageClickListener) {
		this.context=context;
		this.list=mList;
		this.options=options;
		this.imageClickListener=imageClickListener;
	}
    
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public UserShare.UserSubjectsList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewsHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewsHolder();
			convertView = UIUtils.inflate(R.layout.fragment_ask_wlsd);
			viewHolder.tv_day=(TextView) convertView.findViewById(R.id.tv_day);
			viewHolder.tv_month=(TextView) convertView.findViewById(R.id.tv_month);
			viewHolder.listview=(MGridView) convertView.findViewById(R.id.listview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewsHolder) convertView.getTag();
		}
		
		String time=list.get(position).date;
		// itemList is overwritten on every bind and ends up holding the subjects of whichever row
		// was bound last.
		itemList=list.get(position).subjects;
		String sTime=UIUtils.getCurrentTime();
		// days is the gap between the row's date and now, as UIUtils.getConsuming reports it in
		// days; 0 and 1 pick the word labels, and any other value shows day and month, e.g. "5/"
		// and "3月".
		long days=UIUtils.getConsuming(time, sTime, "days", false);
		
		// Cleared first, so a recycled row that showed an older date shows no month next to 今天 or 昨天.
		viewHolder.tv_month.setText("");
		if(days==0){
			viewHolder.tv_day.setText("今天");
		}else if(days==1){
			viewHolder.tv_day.setText("昨天");
		}else{
		    int month=UIUtils.getMonth(time);
		    int day=UIUtils.getDay(time);
		    viewHolder.tv_day.setText(day+"/");
		    viewHolder.tv_month.setText(month+"月");
		}
		// A new grid adapter is built on every bind, so a recycled row never keeps the previous
		// row's cells.
		viewHolder.listview.setAdapter(new AskWsldItemAdapter(context, position,itemList, options, imageClickListener));
		return convertView;
	}
    
	private class ViewsHolder {
		private TextView  tv_day,tv_month;
		private MGridView listview;
	}

}
