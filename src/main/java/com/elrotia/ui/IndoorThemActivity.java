/*
 * Shows a paged, pull-to-refresh, two-column list of subjects for one indoor area, fetched by POST
 * from the subjects endpoint. initData reads location, area id, sort and scene from the intent and
 * makes the first request. The same getSubjectsFromNet call serves the retry text, pull-down
 * refresh, load-more and the filter result. Replies for page 1 or lower go through
 * initOutDoorData, which rebuilds the adapters; later pages are appended to subjectsList. Fields
 * pageno and pagecount carry the server's paging between calls, and checkId keeps the tapped item
 * so onResume can raise its played count.
 */
package com.elrotia.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.elrotia.bean.SubjectsData;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.GridAdapter;
import com.elrotia.view.XRefreshListView;

import java.util.List;

/**
 * 查看主题(室内类)
 * 
 */
public class IndoorThemActivity extends BaseActivity implements XRefreshListView.OnRefreshListener {

	private IndoorThemActivity context;
	/**
	 * Page name sent to the analytics page start and end calls, only while
	 * BaseApplication.isOpenUmeng is true.
	 */
	private String mPageName = "IndoorThemActivity";
	private LinearLayout ll_back;
	private TextView tv_name;
	private TextView tv_no_found;
	private LinearLayout ll_screen;
	private ProgressBar progressBar;
	private RelativeLayout rl_no_data;
	private XRefreshListView listView;
	private SideAdapter adapter;
	private String addr;
	private String lat;
	private String lon;
	private String buildid; // 商圈id
	private String scene;
	private String sort;

	/**
	 * "0" when the saved stop_them flag is true, otherwise "1"; sent with every request from this
	 * screen.
	 */
	private String showplayed;
	private boolean isOpen;
	private DisplayImageOptions options;

	/**
	 * 当前页
	 */
	private String pageno = "1";
	/**
	 * 总页数
	 */
	private String pagecount;
	/**
	 * Replaced by each accepted first-page reply and extended in place by later pages; the tap
	 * listener and onResume index into it by position.
	 */
	private List<SubjectsData.SubjectsList> subjectsList;
	private boolean bGPS;
	/**
	 * Compared with resultCode, not requestCode, in onActivityResult.
	 */
	private final int THEMSCREENCODE = 100;
	private boolean isLocationSuccess = true; // 是否定位成功
	/**
	 * Position of the last tapped item, set by the grid click listener and read in onResume.
	 */
	protected int checkId;
	/**
	 * True from the start of a pull-down until initOutDoorData runs; while true, item taps are
	 * ignored.
	 */
	private boolean isPullDownRefresh;
	private int sort_id;
	private GridAdapter<SideAdapter> mAdapter;

	@Override
	protected void init() {
		setContentView(R.layout.activity_side_indoorthem);
		context = IndoorThemActivity.this;
	}

	@Override
	protected void initView() {
		LogUtils.e("====initView");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		ll_screen.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		tv_no_found = (TextView) findViewById(R.id.tv_no_found);
		tv_no_found.setOnClickListener(this);
		listView = (XRefreshListView) findViewById(R.id.listview);
		// Both gestures are on, and this activity is the listener, so onPullDownRefresh and
		// onLoadingMore drive paging.
		listView.isEnabledPullDownRefresh(true);
		listView.isEnabledLoadingMore(true);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		LogUtils.e("====initData");
		sort = getIntent().getStringExtra("sort");
		buildid = getIntent().getStringExtra("buildid");
		lon = getIntent().getStringExtra("lon");
		lat = getIntent().getStringExtra("lat");
		addr = getIntent().getStringExtra("addr");
		scene = getIntent().getStringExtra("scene");
		bGPS = getIntent().getBooleanExtra("bGPS", false);
		LogUtils.e("===scene====" + scene);

		// Location counts as found only when both values are non-empty; for example lat "31.2"
		// with an empty lon gives false, which SideAdapter receives.
		if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)) {
			isLocationSuccess = false;
		} else {
			isLocationSuccess = true;
		}
		isOpen = SharedPreferencesUtils
				.getBoolean(context, "stop_them", false);
		// Must follow reading isOpen; onActivityResult recomputes it the same way before a
		// filtered reload.
		showplayed = isOpen ? "0" : "1";
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaults).cacheInMemory(false)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(20))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		tv_name.setText(addr);
		// The first request sends pageno "1" with an empty key and empty fields.
		getSubjectsFromNet(pageno, "", sort, "", scene, showplayed, lon, lat,
				buildid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back: // 返回
			LogUtils.e("====点击返回==");
			ScreenSwitch.finish(context);
			break;
		case R.id.tv_no_found:
			// Retries with the current pageno; a value of 1 or lower is handled as a fresh first
			// page by onSuccess.
			getSubjectsFromNet(pageno, "", sort, "", scene, showplayed, lon,
					lat, buildid);
			break;
		case R.id.ll_screen: // 筛选
			MobclickAgent.onEvent(context, "1009");
			Bundle bundle = new Bundle();
			// The scene is sent as the int 1 whatever the scene extra held, and the longitude goes
			// under the key "lang".
			bundle.putInt("scene", 1);
			bundle.putString("buildid", buildid);
			bundle.putString("lat", lat);
			bundle.putString("lang", lon);
			bundle.putBoolean("bGPS", bGPS);
			ScreenSwitch.switchActivity(context, IndoorSearchActivity.class,
					bundle);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取主题
	 */
	public void getSubjectsFromNet(final String pageno, String key,
			String sort, String fields, String scene, String showplayed,
			String lon, String lat, String buildid) {
		JsonObject data = new JsonObject();
		data.addProperty("key", key); // 查询关键字
		data.addProperty("sort", sort); // 排序
		data.addProperty("fields", fields); // 查询字段
		data.addProperty("scene", scene);
		data.addProperty("showplayed", showplayed);
		data.addProperty("lon", lon); // 经度
		data.addProperty("lat", lat); // 纬度
		data.addProperty("buildid", buildid); // 查询指定商圈的主题
		RequestParams params = XHttpUtils.getParameter("1", "20", pageno, data);

		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST,
				Constants.GETSUBJECTS, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("====获取商家对应POK信息====== " + pageno + "==="
								+ responseInfo.result);
						// "0" from a pull-down and "1" both rebuild the list; a load-more request
						// such as "3" appends instead.
						if (Integer.valueOf(pageno) <= 1) {
							initOutDoorData(responseInfo.result);
						} else {
							SubjectsData bean = parserSubjectsJSON(responseInfo.result);
							// Only the new page's items are added; the adapters are reused. A refused
							// page shows the server's message and keeps the list and paging.
							if (bean.code.equals("0")) {
								subjectsList.addAll(bean.data);
								mAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.show(context, bean.msg);
							}
						}
						// Closes the refresh or load-more indicator after either branch, including
						// a refused page.
						listView.onRefreshFinish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request hides the list and shows the no-data panel; its text
						// view is also the retry button handled in onClick.
						progressBar.setVisibility(View.GONE);
						listView.onRefreshFinish();
						listView.setVisibility(View.GONE);
						rl_no_data.setVisibility(View.VISIBLE);
						tv_no_found.setText("网络连接异常");
						LogUtils.e("====获取商家对应POK信息====== " + error
								+ "=======msg======" + msg);
					}
				});
	}

	private void initOutDoorData(String result) {
		Gson gson = new Gson();
		// A code of "0" marks an accepted reply; any other code carries a message in bean.msg.
		SubjectsData bean = gson.fromJson(result, SubjectsData.class);
		// Paging state follows an accepted response; a refusal keeps the list and its paging.
		if (bean.code.equals("0")) {
			// pageno takes the server's value, so a pull-down that sent "0" ends with the page
			// number the reply reports.
			pagecount = bean.pagecount;
			pageno = bean.pageno;
			subjectsList = bean.data;
			if (subjectsList != null && subjectsList.size() > 0) {
				rl_no_data.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// New adapters are built on every accepted non-empty first page, so a refresh
				// replaces the rows instead of adding to them.
				adapter = new SideAdapter(context, subjectsList, 0,
						isLocationSuccess, options);
				mAdapter = new GridAdapter<SideAdapter>(context, adapter);
				mAdapter.setNumColumns(2);
				mAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

					@Override
					public void onItemClick(int pos, int position) {
		                LogUtils.e("======position===" + position);
		                if (!isPullDownRefresh) {
		                    Bundle bundle = new Bundle();
		                    // Kept so onResume can update this item's played count after returning
		                    // from SubjectActivity.
		                    checkId = position;
		                    // The extras come from the tapped item, plus this screen's buildid and
		                    // bGPS.
		                    bundle.putString("subid",
		                            subjectsList.get(position).subid);
		                    bundle.putString("name",
		                            subjectsList.get(position).name);
		                    bundle.putString("lon",
		                            subjectsList.get(position).lon);
		                    bundle.putString("lat",
		                            subjectsList.get(position).lat);
		                    bundle.putString("scene",
		                            subjectsList.get(position).scene);
		                    bundle.putString("distance",
		                            subjectsList.get(position).distance);
		                    bundle.putString("buildid", buildid);
		                    bundle.putString("type",
		                            subjectsList.get(position).type);
		                    bundle.putBoolean("bGPS", bGPS);
		                    ScreenSwitch.switchActivity(context,
		                            SubjectActivity.class, bundle);
		                }						
					}
				});
				listView.setAdapter(mAdapter);
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				if (subjectsList != null && subjectsList.size() > 0) {
					subjectsList.clear();
				}

				if (mAdapter != null) {
					listView.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}
				// Null or empty data shows the no-data panel with a prompt to refilter; tapping
				// that text repeats the request.
				listView.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
				tv_no_found.setText("没有相关兴趣点，请重新筛选");
			}
		} else {
			progressBar.setVisibility(View.GONE);
			ToastUtils.show(context, bean.msg);
		}
		// Cleared after every first-page reply, accepted or refused, which lets item taps through
		// again.
		isPullDownRefresh = false;
	}

	/**
	 * 解析主题信息
	 */
	private SubjectsData parserSubjectsJSON(String json) {
		Gson gson = new Gson();
		SubjectsData bean = gson.fromJson(json, SubjectsData.class);
		// Same paging update as initOutDoorData, used for pages above 1; the caller still checks
		// the code before appending.
		if (bean.code.equals("0")) {
			pagecount = bean.pagecount;
			pageno = bean.pageno;
		}
		return bean;
	}

	private void initFields() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 reloads the first page. The sort comes from the saved
		// "sort_outdoor_id" (0 if unset) instead of the intent's sort, and later pages keep it.
		if (resultCode == THEMSCREENCODE) {
			if (isOpen) {
				showplayed = "0";
			} else {
				showplayed = "1";
			}
			sort_id = SharedPreferencesUtils.getInt(context,
					"sort_outdoor_id", 0);
			// The saved int becomes the sort string, for example 2 gives "2".
			sort = sort_id + "";
			// Page "1" is requested directly; the pageno field changes only when the reply is
			// accepted.
			getSubjectsFromNet("1", "", sort, "", scene, showplayed,
					lon, lat, buildid);
		}
	}

	@Override
	public void onPullDownRefresh() {
		// "0" makes onSuccess treat the reply as a first page, and it sets the flag that blocks
		// taps until that reply is handled.
		pageno = "0";
		isPullDownRefresh = true;
		getSubjectsFromNet(pageno, "", sort, "", scene, showplayed, lon, lat,
				buildid);
		// The indicator closes right away; onSuccess or onFailure closes it again when the reply
		// arrives.
		listView.onRefreshFinish();
	}

	@Override
	public void onLoadingMore() {
		// Both values are server strings. For example, pagecount "3" with pageno "2" requests page
		// "3"; at pageno "3" nothing is sent and only the indicator closes.
		int count = Integer.valueOf(pagecount);
		int no = Integer.valueOf(pageno);
		LogUtils.e("====加载更多====="+pageno+"=============="+"pagecount===="+pagecount);
		if (count >= no + 1) {
			getSubjectsFromNet(
                    String.valueOf(no + 1), "",
                    String.valueOf(sort), "", scene,
                    showplayed, lon, lat, buildid);
		} else {
			listView.onRefreshFinish();
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
        if (BaseApplication.isOpenUmeng) {
            MobclickAgent.onPageStart(mPageName);
            MobclickAgent.onResume(this);
        }

		// The shared flag is read here and cleared below, so each set raises the count once; for
		// example playedpok "4" becomes "5" on the item at checkId.
		if (BaseApplication.getIsSuccee()) {
            LogUtils.e("===身边==BaseApplication====" + BaseApplication.getIsSuccee());
            int playedpok = Integer
                    .valueOf(subjectsList.get(checkId).playedpok);
            subjectsList.get(checkId).playedpok = String
                    .valueOf(playedpok + 1);
            LogUtils.e("=======playedpok===" + subjectsList.get(checkId).playedpok);
            // Notifies the inner SideAdapter, not the GridAdapter that wraps it.
            adapter.notifyDataSetChanged();
		    BaseApplication.setIsSuccee(false);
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
