/*
 * Searches the current scene and building by keyword and shows the matching subjects in a
 * two-column grid inside a list that can load more pages. init reads the scene, coordinates and
 * building id from the launching intent. initView wires the input box and list, and initData later
 * needs the tv_search view that initView finds. Typing switches the right-hand button between 搜索
 * (search) and 取消 (cancel); Enter or that button runs search, which posts page 1. Page 1 rebuilds
 * subjectsList and the grid adapters, and later pages append to them. parserSubjectsJSON records
 * the paging state that onLoadingMore reads.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.adapter.SideAdapter;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.Buildings;
import com.elrotia.bean.SubjectsData;
import com.elrotia.db.ThemDao;
import com.elrotia.utils.CommonAdapter;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.GridAdapter;
import com.elrotia.view.XRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class IndoorSearchActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnKeyListener, TextWatcher, XRefreshListView.OnRefreshListener {

	private EditText auto_edit;
	private ImageView delete_all, iv_list, iv_venue;
	private TextView tv_search;
	private IndoorSearchActivity context;
	private List<Buildings.BuildingsList> buildingsList;
	private CommonAdapter<Buildings.BuildingsList> indoorAdapter;
	private XRefreshListView listview;
	/**
	 * pagecount_1 stays null until a response with code "0" has been parsed, so onLoadingMore
	 * depends on a finished first search.
	 */
	private String buildid, fields, pagecount_0, pagecount_1, lang, lat, keyword;
	private List<String> listItem;
	private List<SubjectsData.SubjectsList> subjectsList;
	private SideAdapter adapter;
	/**
	 * Item clicks are ignored while this is true, and initOutDoorData resets it to false after
	 * each first-page response.
	 */
	private boolean isPullDownRefresh;
	private Dialog diaLog;
	private ThemDao dao;
	private LinearLayout ll_list, ll_venue;
	private GridAdapter<SideAdapter> mAdapter;
	private int sort_id;
	private BitmapDrawable bitmapDrawable;
	private boolean ischeck, bGPS;
	private DisplayImageOptions options; // 解析图片的配置
	private String mPageName = "IndoorSearchActivity";
	private RelativeLayout rl_no_data;
	private String pageno_0 = "1";
	private String pageno_1 = "1";
	private String showplayed = "1";
	private int scene = 0;
	private List<View> list = new ArrayList<View>();
	private boolean isLocationSuccess = true;

	@Override
	protected void init() {
		setContentView(R.layout.activity_indoor_search);
		context = this;
		scene = getIntent().getIntExtra("scene", 0);
		lat = getIntent().getStringExtra("lat");
		lang = getIntent().getStringExtra("lang");
		buildid = getIntent().getStringExtra("buildid");
		bGPS = getIntent().getBooleanExtra("bGPS", false);
		// Both coordinates must be non-empty for the location to count as known; the flag is later
		// passed to SideAdapter.
		if (TextUtils.isEmpty(lang) || TextUtils.isEmpty(lat)) {
			isLocationSuccess = false;
		} else {
			isLocationSuccess = true;
		}
	}

	@Override
	protected void initView() {
		auto_edit = (EditText) findViewById(R.id.auto_edit);
		auto_edit.setOnKeyListener(this);
		auto_edit.addTextChangedListener(this);
		delete_all = (ImageView) findViewById(R.id.delete_all);
		delete_all.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		listview = (XRefreshListView) findViewById(R.id.listview);
		listview.isEnabledLoadingMore(true);
		listview.setOnRefreshListener(this);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
	}

	@Override
	protected void initData() {
		dao = new ThemDao(context, scene);
		tv_search.setText("取消");
		// Images are cached on disk only, decoded in RGB_565 and drawn with rounded corners.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new RoundedBitmapDisplayer(20))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_all:
			// Clearing the text also fires afterTextChanged, which hides delete_all and restores
			// the hint.
			auto_edit.setText("");
			rl_no_data.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			tv_search.setText("取消");
			break;
		case R.id.tv_search:
			// The button's current label decides its action: 搜索 runs a search if the trimmed text
			// is non-empty, and 取消 closes the activity.
			String text = tv_search.getText().toString();
			if (text.equals("搜索")) {
				if (!TextUtils.isEmpty(auto_edit.getText().toString().trim())) {
					search(scene);
				}
			} else if (text.equals("取消")) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the stored sort id, defaulting to 0, and joins the names returned by dao.findName with
	 * a trailing semicolon each. For example, ["a","b"] becomes "a;b;". Exactly 8 names, no names
	 * or a null list all give an empty string.
	 */
	private void initFields() {
		sort_id = SharedPreferencesUtils.getInt(context, "sort_outdoor_id", 0);
		listItem = dao.findName();
		if (listItem != null && listItem.size() > 0) {
			if (listItem.size() == 8) {
				fields = "";
			} else {
				StringBuffer fieldBuffer = new StringBuffer();
				for (int i = 0; i < listItem.size(); i++) {
					fieldBuffer.append(listItem.get(i) + ";");
				}
				fields = fieldBuffer.toString();
			}
		} else {
			fields = "";
		}
	}

	private void search(int scene) {
		LogUtils.e("-=====scene===" + scene);
		tv_search.setText("取消");
		// The keyword is trimmed, so text made only of spaces starts no request.
		keyword = auto_edit.getText().toString().trim();
		if (!TextUtils.isEmpty(keyword)) {
			initFields();
			// A new search always asks for page "1", so the response goes through initOutDoorData
			// and replaces the old result list.
			getSubjectsFromNet("1", keyword, sort_id + "", "", scene + "", showplayed, lang, lat, buildid);
			ischeck = false;
		}
	}

	/**
	 * 获取商家列表
	 * 
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 */
	public void getSubjectsFromNet(final String pageno, String key, String sort, String fields, String scene, String showplayed, String lon, String lat, String buildid) {
		diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		diaLog.show();
		JsonObject data = new JsonObject();
		data.addProperty("key", key);
		data.addProperty("sort", sort);
		data.addProperty("fields", fields);
		data.addProperty("scene", scene);
		data.addProperty("showplayed", showplayed);
		data.addProperty("lon", lon);
		data.addProperty("lat", lat);
		data.addProperty("buildid", buildid);
		// The page number arrives as a string and is parsed again in onSuccess, so callers must
		// pass digits.
		RequestParams params = XHttpUtils.getParameter("1", "20", pageno, data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETSUBJECTS, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("====获取商家对应POK信息====== " + pageno + "===" + responseInfo.result);
				diaLog.dismiss();
				// Only pages after the first append to subjectsList and notify mAdapter. Both must
				// already exist from an earlier first-page response.
				if (Integer.valueOf(pageno) > 1) {
					SubjectsData bean = parserSubjectsJSON(responseInfo.result);
					if (bean.code.equals("0")) {
						subjectsList.addAll(bean.data);
						mAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(context, bean.msg);
					}
				} else {
					initOutDoorData(responseInfo.result);
				}
				// The refresh state of the list is ended on success whatever the response code
				// was.
				listview.onRefreshFinish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				diaLog.dismiss();
				// A failed request hides the list and shows the no-data view, even when earlier
				// pages are already on screen.
				listview.onRefreshFinish();
				listview.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
				LogUtils.e("====获取商家对应POK信息====== " + error + "=======msg======" + msg);
			}

		});
	}

	private SubjectsData parserSubjectsJSON(String response) {
		Gson gson = new Gson();
		SubjectsData bean = gson.fromJson(response, SubjectsData.class);
		// Every accepted response, first page or later, overwrites the paging state that
		// onLoadingMore reads; a refusal keeps it.
		if (bean.code.equals("0")) {
			pagecount_1 = bean.pagecount;
			pageno_1 = bean.pageno;
		}
		return bean;
	}

	/**
	 * Handles a first-page response. Code "0" with data builds a SideAdapter, wraps it in a
	 * two-column GridAdapter and sets it on the list. Code "0" with no data clears any old lists
	 * and shows the no-data view. Any other code shows the server message.
	 */
	private void initOutDoorData(String response) {
		SubjectsData bean = parserSubjectsJSON(response);
		if (bean.code.equals("0")) {
			subjectsList = bean.data;
			if (subjectsList != null && subjectsList.size() > 0) {
				listview.setVisibility(View.VISIBLE);
				rl_no_data.setVisibility(View.GONE);
				adapter = new SideAdapter(context, subjectsList, 1, isLocationSuccess, options);
				mAdapter = new GridAdapter<SideAdapter>(context, adapter);
				mAdapter.setNumColumns(2);
				mAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
					@Override
					public void onItemClick(int pos, int position) {
						LogUtils.e("======position===" + position);
						if (!isPullDownRefresh) {
							Bundle bundle = new Bundle();
							// The position reported by the grid indexes subjectsList directly. Its
							// fields go into the bundle under fixed keys for SubjectActivity.
							bundle.putString("subid", subjectsList.get(position).subid);
							bundle.putString("name", subjectsList.get(position).name);
							bundle.putString("lon", subjectsList.get(position).lon);
							bundle.putString("lat", subjectsList.get(position).lat);
							bundle.putString("scene", subjectsList.get(position).scene);
							bundle.putString("distance", subjectsList.get(position).distance);
							bundle.putString("type", subjectsList.get(position).type);
							ScreenSwitch.switchActivity(context, SubjectActivity.class, bundle);
						}
					}
				});
				listview.setAdapter(mAdapter);
			} else {
				if (buildingsList != null && buildingsList.size() > 0) {
					buildingsList.clear();
				}
				if (subjectsList != null && subjectsList.size() > 0) {
					subjectsList.clear();
				}
				if (indoorAdapter != null) {
					indoorAdapter.notifyDataSetChanged();
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				listview.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
			}
		} else {
			ToastUtils.show(context, bean.msg);
		}
		isPullDownRefresh = false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of Enter is consumed. With empty text it just restores the hint and
		// the cancel label.
		if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (auto_edit.getText().toString().trim().equals("")) {
				auto_edit.setHintTextColor(Color.parseColor("#aeaeae"));
				auto_edit.setHint("请输入关键字");
				tv_search.setText("取消");
			} else {
				search(scene);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onPullDownRefresh() {

	}

	@Override
	public void onLoadingMore() {
		// The next page uses the text in the box now, not the stored keyword. Editing the box
		// after a search changes the query for later pages.
		String keyword = auto_edit.getText().toString().trim();
		if (!TextUtils.isEmpty(keyword)) {
			int count_1 = Integer.valueOf(pagecount_1);
			int num_1 = Integer.valueOf(pageno_1);
			// A next page is requested only while it does not pass the page count. With
			// pagecount_1 "3" and pageno_1 "2", 3 >= 3 asks for page 3. With pageno_1 "3", 3 >= 4
			// is false and the load-more spinner just stops.
			if (count_1 >= num_1 + 1) {
				getSubjectsFromNet((num_1 + 1) + "", keyword, sort_id + "", "", scene + "", showplayed, lang, lat, buildid);
			} else {
				listview.onRefreshFinish();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyword = s.toString();
		// Any non-empty text, spaces included, shows the delete icon and changes the button to 搜索.
		if (!TextUtils.isEmpty(keyword)) {
			tv_search.setVisibility(View.VISIBLE);
			delete_all.setVisibility(View.VISIBLE);
			tv_search.setText("搜索");
		} else {
			auto_edit.setHintTextColor(Color.parseColor("#aeaeae"));
			auto_edit.setHint("请输入关键字");
			tv_search.setText("取消");
			delete_all.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported to Umeng in pairs, and only when the application flag
		// turns analytics on.
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageStart(mPageName); // 统计页面
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageEnd(mPageName);
			MobclickAgent.onPause(this);
		}
	}
}
