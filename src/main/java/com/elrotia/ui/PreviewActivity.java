/*
 * Shows a list of image paths in a swipeable pager, starting at the position passed as "index",
 * with an "n/total" counter. Swiping updates the static currentItem, and the delete button removes
 * the image at that position. Leaving by the back button, or by deleting the last image, hands the
 * remaining list back under "listItem".
 */
package com.elrotia.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.adapter.PreviewViewPagerAdapter;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private String mPageName = "PreviewActivity";
	private ViewPager pager;
	private ImageView iv_back;
	private TextView tv_number;
	private int index;

	private PreviewActivity context;
	/**
	 * Replaced in init by the intent's "imgItem" list and given to the adapter in initData.
	 */
	private ArrayList<String> listItem = new ArrayList<String>();
	private PreviewViewPagerAdapter adapter;
	private ProgressBar loading;
	private TextView tv_delete;

	@Override
	protected void init() {
		setContentView(R.layout.activity_preview);
		context = this;
		listItem = getIntent().getStringArrayListExtra("imgItem");
		index = getIntent().getIntExtra("index", 0);
	}

	@Override
	protected void initView() {
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
		tv_number = (TextView) findViewById(R.id.tv_number);
		 loading = (ProgressBar) findViewById(R.id.loading);
	}
	/**
	 * Static and shared by every instance; onPageSelected writes it and delete reads it.
	 */
	private static int currentItem = 0;
	public static void setCurrentItem(int position) {
		currentItem = position;
	}

	@Override
	protected void initData() {
		// the page index is static, so start from the page opened now
		setCurrentItem(index);
		adapter = new PreviewViewPagerAdapter(context, listItem);
		pager.setAdapter(adapter);
		pager.setCurrentItem(index);
		// Opening at index 2 of 5 images shows "3/5".
		tv_number.setText((index + 1) + "/" + listItem.size());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.iv_back:
			Intent intent = new Intent();
			intent.putExtra("listItem", listItem);
			ScreenSwitch.finish_down_in_out(context, intent, 0);
			break;
		case R.id.tv_delete:
			// A non-empty list loses the image at currentItem; a null or empty list finishes at
			// once with no change.
			if( listItem != null && listItem.size() > 0 ){
				LogUtils.e("删除" + currentItem);
				listItem.remove(listItem.get(currentItem));
				adapter.notifyDataSetChanged();
				if(listItem.size() ==0){
					Intent intento = new Intent();
					intento.putExtra("listItem", listItem);
					ScreenSwitch.finish_down_in_out(context, intento, 0);
				}
				// With four images and page 1 showing, deleting leaves "2/3", because currentItem
				// is not changed by the removal.
				tv_number.setText((currentItem + 1) + "/" + listItem.size());
			}else{

				Intent intents = new Intent();
				intents.putExtra("listItem", listItem);
				ScreenSwitch.finish_down_in_out(context, intents, 0);
			}
			
			break;
		default:
			break;
		}

	}

	/**
	 * Both scroll callbacks are required by OnPageChangeListener and do nothing; only
	 * onPageSelected acts.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// position is the zero-based page, so page 0 of 4 shows "1/4". Keeping currentItem in step
		// here is what tells delete which image to remove.
		tv_number.setText((position + 1) + "/" + listItem.size());
		setCurrentItem(position);
	}

	public void onResume() {
		super.onResume();
		// With analytics on, this page is tracked by name as well as by session; onPause ends
		// both.
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageStart(mPageName);
			MobclickAgent.onResume(this);
		}
	};

	public void onPause() {
		super.onPause();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageEnd(mPageName);
			MobclickAgent.onPause(this);
		}

	};
}
