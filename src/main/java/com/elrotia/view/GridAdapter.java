/*
 * Lays out an inner BaseAdapter's items numColumns to a row for a ListView. Each row is a
 * horizontal LinearLayout of the inner adapter's views, and an observer forwards the inner
 * adapter's change and invalidation events.
 */
package com.elrotia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 把一个适配器的条目按每行 numColumns 个排进 ListView；内部适配器的数据变化会刷新行
 */
public class GridAdapter<A extends BaseAdapter> extends BaseAdapter {
	private Context context;
	private A adapter;
	private int numColumns = 1;
	private OnGridItemClickListener listener;

	public interface OnGridItemClickListener {
		/**
		 * @param pos      行号
		 * @param position 条目在内部适配器中的位置
		 */
		void onItemClick(int pos, int position);
	}

	public GridAdapter(Context context, A adapter) {
		this.context = context;
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnGridItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Ceiling division: 7 items in 3 columns give (7 + 3 - 1) / 3 = 3 rows. numColumns must be
		// at least 1.
		return (adapter.getCount() + numColumns - 1) / numColumns;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// Rows are rebuilt on every call and convertView is ignored, so the inner adapter also
		// always gets a null convertView.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < numColumns; i++) {
			final int position = pos * numColumns + i;
			View cell;
			// Row 2 with 3 columns asks for items 6, 7 and 8. With 7 items, 7 and 8 become
			// invisible placeholders, so the real cells keep an even width.
			if (position < adapter.getCount()) {
				cell = adapter.getView(position, null, row);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemClick(pos, position);
						}
					}
				});
			} else {
				cell = new View(context);
				cell.setVisibility(View.INVISIBLE);
			}
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return row;
	}
}
