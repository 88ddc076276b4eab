/*
 * Shows a nearby-content screen that takes one location fix, then loads from the server either a
 * two-column grid of subjects (scene 1) or a list of buildings (scene 0) for that position, with
 * pull-to-refresh and paging. initData starts the ad request and getLocation. The location
 * listener then calls getSubjectsFromNet or getBuildingsFromNet. Their responses pass through the
 * parser methods into initOutDoorData or initIndoorData and then the add methods that build
 * adapters. Both modes share the pagecount and pageno fields, and each mode keeps its own snapshot
 * so a tab switch can restore them. Server ad data places an entry icon and fills a dialog whose
 * images, GIF and sounds are resolved by getFileDownloadPath.
 */
package com.elrotia.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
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
import com.elrotia.base.BaseApplication;
import com.elrotia.base.BaseFragment;
import com.elrotia.base.Constants;
import com.elrotia.bean.AdDatas;
import com.elrotia.bean.Attachs;
import com.elrotia.bean.Buildings;
import com.elrotia.bean.Image;
import com.elrotia.bean.SubjectsData;
import com.elrotia.bean.UserLog;
import com.elrotia.db.UserLogDao;
import com.elrotia.ui.IndoorThemActivity;
import com.elrotia.ui.SearchActivity;
import com.elrotia.ui.SubjectActivity;
import com.elrotia.utils.CommonAdapter;
import com.elrotia.utils.CommonUtils;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.StringUtils;
import com.elrotia.utils.SystemUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.ViewHolder;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.GridAdapter;
import com.elrotia.view.XRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the click handler for the tab, search, retry and ad views and as the list's refresh
 * listener, so onClick and the refresh callbacks all change the same fields.
 */
public class SideFragment extends BaseFragment implements View.OnClickListener,
		XRefreshListView.OnRefreshListener {
	private String mPageName = "SideFragment";
	private XRefreshListView listView;
	private FragmentActivity context;
	private RelativeLayout rl_all, rl_no_data, rl_content;
	private ImageView iv_cancle, iv_list, iv_place, iv_search, iv_ad_icon;
	private TextView tv_no_found, tv_again;
	private ProgressBar progressBar;
	private View view, advView;
	private List<SubjectsData.SubjectsList> subjectsList;
	private SideAdapter adapter;
	private GridAdapter<SideAdapter> mAdapter;
	private CommonAdapter<Buildings.BuildingsList> indoorAdapter;
	private LinearLayout ll_place, ll_list;
	private boolean isOpen;
	/**
	 * lat and lang hold latitude and longitude as strings, as sent in requests. pageno and
	 * pagecount are the paging of whichever mode last parsed a successful response. showplayed is
	 * "1" unless the stored preference turns it to "0".
	 */
	private String wxId, lat, lang, version, device, lastAddr, pagecount,
			pageno = "1", showplayed = "1", address;
	private List<Buildings.BuildingsList> buildingsList;
	/**
	 * Each array holds {pagecount, pageno} from the last successful parse for its mode; onClick
	 * copies it back into the shared fields when switching to a mode that already has data.
	 */
	private String[] outdoorPage, indoorPage;
	private List<UserLog> userList;

	/**
	 * scene selects the mode: 1 for the subject grid, 0 for the building list. checkId remembers
	 * the grid position last opened so onResume can update that row.
	 */
	private int THEMSCREENCODE = 100, scene = 1, sort_id, checkId;
	private Dialog advDialog;
	private MediaPlayer myMediaPlayer;

	/**
	 * isPullDownRefresh blocks item clicks while a refresh runs; bGPS records that a GPS-first
	 * retry has already been made.
	 */
	private boolean isPullDownRefresh, isLocationSuccess = true, bGPS = false;

	private BitmapDrawable bd;
	private DisplayImageOptions options;
	/**
	 * Sound paths filled in by getFileDownloadPath and played when the ad dialog opens or closes.
	 */
	protected String insound, outsound, contentsound;

	private UserLogDao dao;
	private PoiSearch.Query query;// Poi查询条件类
	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption mLocationOption;
	private List<AdDatas.AdData> advList = new ArrayList<AdDatas.AdData>();

	private AdDatas.AdData advData;

	// 定位回掉接口
	private AMapLocationListener mLocationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Only errorCode 0 counts as a fix. Code 12 gets one GPS-first retry, and any other
			// code shows the error info in the empty view.
			if (amapLocation != null) {
				LogUtils.e("====定位===" + amapLocation.getErrorCode());
				if (amapLocation.getErrorCode() == 0) {
					isLocationSuccess = true;
					lat = amapLocation.getLatitude() + "";
					lang = amapLocation.getLongitude() + "";
					BaseApplication.getApplication().setLatLon(
							amapLocation.getLatitude(),
							amapLocation.getLongitude());
					LogUtils.e("===SideFragment====定位成功==lat==" + lat + "==lang==" + lang);
					// 获取数据
					if (scene == 0) {
						sort_id = SharedPreferencesUtils.getInt(context,
								"sort_indoor_id", 0);
						getBuildingsFromNet("1", "", sort_id + "", null,
								lang, lat);
					} else {
						getSubjectsFromNet("1", "", sort_id + "", "", scene
								+ "", showplayed, lang, lat, "");
					}
					// 当前坐标转换地址
					query = new PoiSearch.Query("", "", amapLocation.getCityCode());
					query.setPageSize(10);// 设置每页最多返回多少条poiitem
					query.setPageNum(0);// 设置查第一页
					PoiSearch poiSearch = new PoiSearch(context, query);
					poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(),amapLocation.getLongitude()), 50));
					poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
					@Override
					public void onPoiSearched(PoiResult result, int rCode) {
							if (rCode == 0 && result != null && result.getPois() != null
									&& !result.getPois().isEmpty()) {
								// The address is the first POI's area name joined to its title.
								// The toast appears only when this differs from the last one
								// shown, so repeated fixes at the same spot stay silent.
								address = result.getPois().get(0).getAdName()
										+ result.getPois().get(0).getTitle();
								if (!address.equals(lastAddr)) {
									ToastUtils.show(context, "定位至 ：" + address);
									lastAddr = address;
								}
							}
						}
					@Override
					public void onPoiItemDetailSearched(PoiItemDetail detail,
							int rCode) {
					}
					});
						poiSearch.searchPOIAsyn();
					} else if (amapLocation.getErrorCode() == 12) {
						// bGPS is set here and never reset in this class. The first code 12
						// therefore restarts location with GPS first, and every later code 12 goes
						// straight to the "check location service" message.
						if (bGPS) {
							listView.setVisibility(View.GONE);
							rl_no_data.setVisibility(View.VISIBLE);
							tv_no_found.setText("请确认定位服务已开启后重试");
							isLocationSuccess = false;
						} else {
							bGPS = true;
							mLocationOption
									.setGpsFirst(true);
							mLocationClient
									.startLocation();
						}
					} else {
						listView.setVisibility(View.GONE);
						rl_no_data.setVisibility(View.VISIBLE);
						tv_no_found.setText("定位出现异常："
								+ amapLocation.getErrorInfo());
						isLocationSuccess = false;
					}
			}
		}
	};

	@Override
	public View createLoadedView(LayoutInflater inflater) {
		view = UIUtils.inflate(R.layout.fragment_side);
		// context must be captured here because initView and all later network and view code use
		// it.
		context = getActivity();
		initView();
		return view;
	}

	private void initView() {
		ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
		ll_list.setOnClickListener(this);
		iv_list = (ImageView) view.findViewById(R.id.iv_list);
		ll_place = (LinearLayout) view.findViewById(R.id.ll_place);
		ll_place.setOnClickListener(this);
		iv_place = (ImageView) view.findViewById(R.id.iv_place);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		progressBar = (ProgressBar) view.findViewById(R.id.pb);
		listView = (XRefreshListView) view.findViewById(R.id.listview);
		// Both pull-down and load-more are enabled; the fragment answers them in onPullDownRefresh
		// and onLoadingMore.
		listView.isEnabledPullDownRefresh(true);
		listView.isEnabledLoadingMore(true);
		listView.setOnRefreshListener(this);
		rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		tv_no_found = (TextView) view.findViewById(R.id.tv_no_found);
		tv_again = (TextView) view.findViewById(R.id.tv_again);
		tv_again.setOnClickListener(this);
		iv_ad_icon = (ImageView) view.findViewById(R.id.iv_ad_icon);
		iv_ad_icon.setOnClickListener(this);

		LogUtils.e("===SideFragment====initView");

	}

	@Override
	public void initData() {

		// The DAO is created here; onResume skips logging while dao is still null.
		dao = new UserLogDao(context);
		myMediaPlayer = new MediaPlayer();

		// 请求广告信息
		getADData();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaults)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(20))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The "stop_them" preference is inverted into showplayed: a stored true sends "0", while
		// false or absent sends "1".
		isOpen = SharedPreferencesUtils.getBoolean(context, "stop_them", false);
		showplayed = isOpen ? "0" : "1";

		getLocation();
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.sreach);
		iv_search.setBackgroundDrawable(bd);

		// Highlights the tab that matches the current scene; onClick applies the same drawable
		// pairs when the user switches.
		if (scene == 0) {
			ll_list.setBackgroundResource(0);
			iv_list.setBackgroundResource(R.drawable.gray_list);
			ll_place.setBackgroundResource(R.drawable.yellow_right);
			iv_place.setBackgroundResource(R.drawable.white_place);
		} else if (scene == 1) {
			ll_list.setBackgroundResource(R.drawable.yellow_left);
			iv_list.setBackgroundResource(R.drawable.white_list);
			ll_place.setBackgroundResource(0);
			iv_place.setBackgroundResource(R.drawable.gray_place);
		}

	}

	/**
	 * 获取广告信息
	 */
	private void getADData() {
		// Sends the app version name as the only body field. The response body goes to addAdv, and
		// a failure is only logged.
		JsonObject data = new JsonObject();
		data.addProperty("version", SystemUtils.getAppVersionName());
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		XHttpUtils xHttpUtils = new XHttpUtils(context);
		xHttpUtils.getHttpToken(HttpRequest.HttpMethod.GET, Constants.GETADDATA, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("====获取广告信息====== " + responseInfo.result);
						addAdv(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("====获取广告信息==失败==== " + msg);
					}
				});
	}

	/**
	 * 添加广告
	 */
	protected void addAdv(String result) {
		Gson gson = new Gson();
		AdDatas bean = gson.fromJson(result, AdDatas.class);
		// Returns without building the dialog unless the response parses, has code "0" and has a
		// data list; in that case iv_cancle and rl_content stay unset.
		if (bean == null || !bean.code.equals("0")
				|| bean.data == null) {
			return;
		}
		// The dialog must be inflated before the loop because viewtype 1 and 2 entries write into
		// rl_content and iv_cancle.
		initAdvDialog();
		advList = bean.data;

		for (int i = 0; i < advList.size(); i++) {
			advData = advList.get(i);
			// viewtype 0 is the entry icon on the screen itself, placed at left and top margins x
			// and y with size w by h. For example, x=20, y=300, w=80, h=80 puts an 80 by 80 icon
			// 20 px from the left and 300 px from the top.
			if (advData.viewtype == 0) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(advData.w, advData.h);
				params.leftMargin = advData.x;
				params.topMargin = advData.y;
				iv_ad_icon.setLayoutParams(params);
				LogUtils.e("====图片===" + advData.filename);
				if (!TextUtils.isEmpty(advData.filename)) {
					getFileDownloadPath(advData.filename, "img", iv_ad_icon);
				}
			} else if (advData.viewtype == 1) {
				addAdvContent(advData);
			} else if (advData.viewtype == 2) {
				// viewtype 2 is the dialog's close icon, aligned to the parent's right edge, so x
				// becomes a right margin here rather than a left one. Its sound becomes outsound,
				// which plays on close.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				params.width = advData.w;
				params.height = advData.h;
				params.alignWithParent = true;
				params.topMargin = advData.y;
				params.rightMargin = advData.x;
				LogUtils.e("==出口icon==y===" + advData.y);
				iv_cancle.setLayoutParams(params);
				LogUtils.e("====图片===" + advData.filename);
				if (!TextUtils.isEmpty(advData.filename)) {
					getFileDownloadPath(advData.filename, "img", iv_cancle);
				}
				if (!TextUtils.isEmpty(advData.sound)) {
					getFileDownloadPath(advData.sound, "outsound", null);
				}
			}
		}

	}

	private void addAdvContent(final AdDatas.AdData advData) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Content views are centred horizontally, sized w by h, with top margin y; x is used only
		// in the non-GIF branch.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.width = advData.w;
		params.height = advData.h;
		params.alignWithParent = true;

		params.topMargin = advData.y;
		// A filetype of "gif" needs a GifImageView and the download-then-decode path in
		// displayImage; any other type loads as a plain image.
		if (advData.filetype.equals("gif")) {
			GifImageView gifView = new GifImageView(context);
			gifView.setLayoutParams(params);
			if (!TextUtils.isEmpty(advData.filename)) {
				getFileDownloadPath(advData.filename, "gif", gifView);
			}
			if (!TextUtils.isEmpty(advData.sound)) {
				getFileDownloadPath(advData.sound, "contentsound", null);
			}
			rl_content.addView(gifView);
			// A click records an analytics event, hands name and param to CommonUtils.checkSkip,
			// and closes the dialog if it is open.
			gifView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "1034");
					CommonUtils commonUtils = new CommonUtils(context);
					commonUtils.checkSkip(advData.name, advData.param);
					if (advDialog.isShowing()) {
						advDialog.dismiss();
					}
				}
			});
		} else {
			ImageView imgView = new ImageView(context);
			imgView.setLayoutParams(params);
			// When x is 0 or more, x and y are passed to layout as left and top, with right and
			// bottom set to 0.
			if (advData.x >= 0) {
				imgView.layout(advData.x, advData.y, 0, 0);
			}
			if (!TextUtils.isEmpty(advData.filename)) {
				getFileDownloadPath(advData.filename, "img", imgView);
			}
			if (!TextUtils.isEmpty(advData.sound)) {
				getFileDownloadPath(advData.sound, "contentsound", null);
			}
			rl_content.addView(imgView);
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "1034");
					CommonUtils commonUtils = new CommonUtils(context);
					commonUtils.checkSkip(advData.name, advData.param);
					if (advDialog.isShowing()) {
						advDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 初始化弹出窗口
	 */
	private void initAdvDialog() {
		// Uses a transparent style with a full-size content view; each call replaces the previous
		// dialog and its child views.
		advDialog = new Dialog(context, R.style.transparent);
		advView = UIUtils.inflate(R.layout.dialog_adv);
		advDialog.setContentView(advView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		advDialog.setFeatureDrawableAlpha(0, 0);
		rl_all = (RelativeLayout) advView.findViewById(R.id.rl_all);
		rl_content = (RelativeLayout) advView.findViewById(R.id.rl_content);
		iv_cancle = (ImageView) advView.findViewById(R.id.iv_cancle);
		iv_cancle.setOnClickListener(this);
	}

	private void getFileDownloadPath(final String filename, final String type,
			final View view) {
		// Asks the server for a download path for filename, with empty width and height; the type
		// argument decides what happens to the returned path.
		JsonObject data = new JsonObject();
		data.addProperty("filename", filename);
		data.addProperty("width", "");
		data.addProperty("height", "");
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		XHttpUtils xHttpUtils = new XHttpUtils(context);
		xHttpUtils.getHttpToken(HttpRequest.HttpMethod.POST,
				Constants.GETFILEDOWNLOADPATH, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("==下载图片===responseInfo==="
								+ responseInfo.result);
						Gson gson = new Gson();
						Image bean = gson.fromJson(responseInfo.result,
								Image.class);
						// bean.data holds the resolved path; a null attachment is ignored.
						Attachs attachs = bean.data;
						if (attachs != null) {
							// "img" loads into the given ImageView, and "gif" downloads to a fixed
							// file and decodes it. The three sound types only store the path for
							// later playback. view is cast only in the first two cases, so callers
							// pass null for sounds.
							if (type.equals("img")) {
								ImageUtils.loadImage(context, attachs.path,
										(ImageView) view, null);
							} else if (type.equals("gif")) {
								// Every GIF is saved to the same local file, so a later GIF
								// download overwrites an earlier one.
								displayImage(attachs.path, "mnt/sdcard/wanxueb/down/adv.gif",
										(GifImageView) view);
							} else if (type.equals("insound")) {
								insound = attachs.path;
							} else if (type.equals("outsound")) {
								outsound = attachs.path;
							} else if (type.equals("contentsound")) {
								contentsound = attachs.path;
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("==下载图片===失败===" + msg);
					}

				});
	}
    /**
     * Downloads url to saveFile and, on success, decodes the saved file into a GifDrawable on
     * gifView; a download failure is only logged.
     */
    public void displayImage(String url,String saveFile, final GifImageView gifView){
    	HttpUtils http = new HttpUtils();
    	http.download(url, saveFile, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("=====失败==="+msg);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				try {
					LogUtils.e("=====成功==="+responseInfo.result.getAbsolutePath());
					GifDrawable gifDrawable = new GifDrawable(responseInfo.result.getAbsolutePath());
					gifView.setImageDrawable(gifDrawable);
				} catch (Exception e) {
				}
			}
		});
    }
	/**
	 * 获取定位信息
	 */
	private void getLocation() {
		// Each call builds a new client and option object set for a single high-accuracy fix, and
		// the listener above then drives the data load.
		mLocationClient = new AMapLocationClient(context);
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(false);
		// 设置是否只定位一次,默认为false
		mLocationOption.setOnceLocation(true);
		// 设置是否强制刷新WIFI，默认为强制刷新
		mLocationOption.setWifiActiveScan(false);
		// 设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒,默认为2000ms
		mLocationOption.setInterval(2000L);

		// Reset to false on every call; only the error-12 retry in the listener turns GPS-first
		// on.
		mLocationOption.setGpsFirst(false);

		// 设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 设置定位监听
		mLocationClient.setLocationListener(mLocationListener);

		mLocationClient.startLocation();

	}

	/**
	 * 从服务器获取商家对应的POK数据
	 */
	public void getSubjectsFromNet(final String pageno, String key,
			final String sort, String fields, String scene, String showplayed,
			String lon, String lat, String buildid) {
		// Builds the request body from the arguments; pageno goes into the paging parameters
		// rather than the body.
		JsonObject data = new JsonObject();
		data.addProperty("key", key);
		data.addProperty("sort", sort);
		data.addProperty("fields", fields);
		data.addProperty("scene", scene);
		data.addProperty("showplayed", showplayed);
		data.addProperty("lon", lon);
		data.addProperty("lat", lat);
		data.addProperty("buildid", buildid);
		RequestParams params = XHttpUtils.getParameter("1", "20", pageno, data);
		XHttpUtils xHttpUtils = new XHttpUtils(context);
		xHttpUtils.getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETSUBJECTS, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("====获取商家对应POK信息====== " + pageno + "==="
								+ responseInfo.result);
						progressBar.setVisibility(View.GONE);
						// Pages above 1 append to the existing list. Page 1, or an empty pageno
						// read as 0, caches the raw response under the request URL constant and
						// rebuilds the grid. For example, pageno "3" appends and "1" replaces.
						int no = TextUtils.isEmpty(pageno) ? 0 : Integer
								.valueOf(pageno);
						if (no > 1) {
							SubjectsData bean = parserSubjectsJSON(responseInfo.result);
							if (bean.code.equals("0")) {
								subjectsList.addAll(bean.data);
								mAdapter.notifyDataSetChanged();
							} else {
								// A failed later page falls back to initOutDoorData, which shows
								// the network error view.
								initOutDoorData(responseInfo.result);
							}
						} else {
							ConfigCacheUtil.setUrlCache(responseInfo.result,
									Constants.GETSUBJECTS);
							initOutDoorData(responseInfo.result);
						}
						// Reached on every success branch, so the pull or load-more indicator
						// always stops.
						listView.onRefreshFinish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressBar.setVisibility(View.GONE);
						listView.onRefreshFinish();
						listView.setVisibility(View.GONE);
						rl_no_data.setVisibility(View.VISIBLE);
						tv_no_found.setText("网络连接异常");
					}
				});

	}

	/**
	 * 从服务器获取楼宇列表
	 */
	public void getBuildingsFromNet(final String pageno, final String key,
			final String sort, List<String> listItem, String lon, String lat) {

		JsonObject data = new JsonObject();
		try {
			// Each listItem entry becomes an object with an "id" field under "scene". For
			// ["3","5"] the body gets scene [{"id":"3"},{"id":"5"}], and null gives an empty
			// array.
			JsonArray array = new JsonArray();
			if (listItem != null) {
				for (int i = 0; i < listItem.size(); i++) {
					JsonObject obj = new JsonObject();
					obj.addProperty("id", listItem.get(i));
					JsonParser jsonParser = new JsonParser();
					JsonElement element = jsonParser.parse(obj.toString());
					array.add(element);
				}
			}
			data.addProperty("key", key);
			data.addProperty("sort", sort);
			data.addProperty("lon", lon);
			data.addProperty("lat", lat);
			data.add("scene", array);
		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestParams params = XHttpUtils.getParameter("1", "20", pageno, data);
		XHttpUtils xHttpUtils = new XHttpUtils(context);
		xHttpUtils.getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETBUILDINGS,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("====获取建筑物列表======  "
								+ responseInfo.result);
						progressBar.setVisibility(View.GONE);
						// Same paging rule as the subject request: a page above 1 appends to
						// buildingsList, and page 1 caches and rebuilds.
						if (Integer.valueOf(pageno) > 1) {
							Buildings bean = parserBuildingsJSON(responseInfo.result);
							if (bean.code.equals("0")) {
								buildingsList.addAll(bean.data);
								indoorAdapter.notifyDataSetChanged();
							} else {
								initIndoorData(responseInfo.result);
							}
						} else {
							ConfigCacheUtil.setUrlCache(responseInfo.result,
									Constants.GETBUILDINGS);
							initIndoorData(responseInfo.result);
						}
						listView.onRefreshFinish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						listView.onRefreshFinish();
						progressBar.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						rl_no_data.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * On code "0" the parsed list replaces buildingsList. In either case isPullDownRefresh is
	 * cleared, which re-enables item clicks.
	 */
	private void initIndoorData(String result) {
		Buildings bean = parserBuildingsJSON(result);
		if (bean.code.equals("0")) {
			buildingsList = bean.data;
			addIndoor();
		} else {
			listView.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.VISIBLE);
			tv_no_found.setText("网络连接异常");
		}
		isPullDownRefresh = false;

	}

	private void addIndoor() {
		if (buildingsList != null && buildingsList.size() > 0) {
			rl_no_data.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// A response that arrives after the user switched to the grid still replaces
			// buildingsList, but it does not install the building adapter.
			if (scene != 1) {
				indoorAdapter = new CommonAdapter<Buildings.BuildingsList>(UIUtils
						.getContext(), buildingsList, R.layout.fragment_side_intdoor_item) {
					@Override
					public void convert(ViewHolder helper,
							Buildings.BuildingsList item) {
						ImageView iv_img = (ImageView) helper.getView(R.id.iv_img);
						bd = ImageUtils.readBitMapDrawable(context,
								R.drawable.defaults);
						iv_img.setBackgroundDrawable(bd);

						if (!StringUtils.isEmpty(item.imgurl)) {
							iv_img.setMaxHeight(710);
							iv_img.setMaxWidth(355);
							ImageUtils.loadImage(context, item.imgurl, iv_img,
									options);
						}

						// The distance text is cleared first because rows are reused; it is then
						// filled only when type is not "1".
						helper.setText(R.id.tv_distance, "");
						helper.setText(R.id.tv_addr, item.buildname);
						if (!item.type.equals("1")) {
							helper.setText(R.id.tv_distance, item.distance
									+ "米");
						}
					}
				};

				listView.setAdapter(indoorAdapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LogUtils.e("======身边页面===室内==" + position);
						// Position 0 is not a data row, so position n maps to buildingsList index
						// n-1; tapping position 1 opens the first building. Clicks during a pull
						// refresh are ignored.
						if (!isPullDownRefresh && position > 0 && position <= buildingsList.size()) {
							Bundle bundle = new Bundle();
							bundle.putString("sort", sort_id + "");
							bundle.putString("buildid",
									buildingsList.get(position - 1).buildId);
							bundle.putString("lon", lang);
							bundle.putString("lat", lat);
							LogUtils.e("====bundle===lang==" + lang
									+ "====lat===" + lat);
							bundle.putString("addr",
									buildingsList.get(position - 1).buildname);
							bundle.putString("scene",
									buildingsList.get(position - 1).scene);
							bundle.putBoolean("bGPS", bGPS);
							ScreenSwitch.switchActivity(getActivity(),
									IndoorThemActivity.class, bundle);
						}
					}
				});

			}
		} else {
			// On an empty or null result, both cached lists are cleared and their adapters
			// notified so neither mode shows stale rows, then the no-scene message appears.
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
			listView.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.VISIBLE);
			tv_no_found.setText("没有相关场景，请重新筛选");
		}
	}

	private void addOutDoor() {
		if (subjectsList != null && subjectsList.size() > 0) {
			rl_no_data.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (scene != 0) {
				// The grid wraps SideAdapter in a two-column GridAdapter. SideAdapter also gets
				// isLocationSuccess from the last location result.
				adapter = new SideAdapter(context, subjectsList, 1,
						isLocationSuccess, options);
				mAdapter = new GridAdapter<SideAdapter>(context, adapter);
				mAdapter.setNumColumns(2);
				mAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
					@Override
					public void onItemClick(int pos, int position) {
						LogUtils.e("======position===" + position);
						if (!isPullDownRefresh) {
							Bundle bundle = new Bundle();
							checkId = position;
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
							bundle.putString("type",
									subjectsList.get(position).type);
							bundle.putBoolean("bGPS", bGPS);
							ScreenSwitch.switchActivity(
									context,
									SubjectActivity.class,
									bundle);
						}
					}
				});
				listView.setAdapter(mAdapter);
			}
		} else {
			// Empties both lists the same way as addIndoor, then shows the no-points message.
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
				listView.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}

			listView.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.VISIBLE);
			tv_no_found.setText("没有相关兴趣点，请重新筛选");
		}
	}

	private void initOutDoorData(String result) {
		SubjectsData bean = parserSubjectsJSON(result);
		// Mirrors initIndoorData for the subject grid.
		if (bean.code.equals("0")) {
			subjectsList = bean.data;
			addOutDoor();
		} else {
			listView.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.VISIBLE);
			tv_no_found.setText("网络连接异常");
		}

		isPullDownRefresh = false;
	}

	/**
	 * 解析POK
	 */
	private SubjectsData parserSubjectsJSON(String json) {
		// The bean is returned whatever its code, so callers check code themselves.
		Gson gson = new Gson();
		SubjectsData bean = gson.fromJson(json, SubjectsData.class);
		if (bean.code.equals("0")) { // a refusal keeps the paging of the list shown
			pagecount = bean.pagecount;
			pageno = bean.pageno;
			outdoorPage = new String[] {pagecount, pageno};
		}
		return bean;
	}

	private Buildings parserBuildingsJSON(String json) {
		// Same as parserSubjectsJSON, but the snapshot goes into indoorPage.
		Gson gson = new Gson();
		Buildings bean = gson.fromJson(json, Buildings.class);
		if (bean.code.equals("0")) { // a refusal keeps the paging of the list shown
			pagecount = bean.pagecount;
			pageno = bean.pageno;
			indoorPage = new String[] {pagecount, pageno};
		}
		return bean;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_list:
			// 列表切换
			LogUtils.e("===SideFragment====列表切换");
			// scene is set before any reload, so the location callback fetches subjects. When data
			// is already held, the saved paging is restored and the grid is rebuilt without a
			// request.
			scene = 1;
			listView.setVisibility(View.GONE);
			MobclickAgent.onEvent(context, "1010");
			ll_list.setBackgroundResource(R.drawable.yellow_left);
			iv_list.setBackgroundResource(R.drawable.white_list);
			ll_place.setBackgroundResource(0);
			iv_place.setBackgroundResource(R.drawable.gray_place);
			if (subjectsList != null && subjectsList.size() > 0) {
				pagecount = outdoorPage[0];
				pageno = outdoorPage[1];
				addOutDoor();
			} else {
				getLocation();
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
			}
			break;
		// Retry starts a fresh single location request, which reloads the current scene when it
		// succeeds.
		case R.id.tv_again:
			// 重新定位
			getLocation();
			break;
		case R.id.iv_cancle:
			// The closing sound plays only if the dialog was actually open.
			if (advDialog.isShowing()) {
				advDialog.dismiss();
				if (!TextUtils.isEmpty(outsound)) {
					UIUtils.getFromNet(context, myMediaPlayer, outsound);
				}
			}
			break;
		case R.id.ll_place:
			LogUtils.e("===SideFragment====场景切换");
			// Mirrors the list switch for building mode, restoring indoorPage and rebuilding from
			// buildingsList when it has rows.
			scene = 0;
			listView.setVisibility(View.GONE);
			// 场景切换
			MobclickAgent.onEvent(context, "1008");
			ll_list.setBackgroundResource(0);
			iv_list.setBackgroundResource(R.drawable.gray_list);
			ll_place.setBackgroundResource(R.drawable.yellow_right);
			iv_place.setBackgroundResource(R.drawable.white_place);
			if (buildingsList != null && buildingsList.size() > 0) {
				pagecount = indoorPage[0];
				pageno = indoorPage[1];
				addIndoor();
			} else {
				getLocation();
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_search:
			MobclickAgent.onEvent(context, "1009");
			// 公共搜索
			Bundle bundle = new Bundle();
			// Search receives the current mode and fix; the longitude key here is "lang" rather
			// than "lon".
			bundle.putInt("scene", scene);
			bundle.putString("lat", lat);
			bundle.putString("lang", lang);
			bundle.putBoolean("bGPS", bGPS);
			ScreenSwitch
					.switchActivity(context, SearchActivity.class, bundle);
			break;
		case R.id.iv_ad_icon:
			// 入口
			MobclickAgent.onEvent(context, "1033");
			// Opening the dialog plays the content sound if one has been resolved.
			if (!advDialog.isShowing()) {
				advDialog.show();
				if (!TextUtils.isEmpty(contentsound)) {
					UIUtils.getFromNet(context, myMediaPlayer, contentsound);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the location client created by the most recent getLocation call.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.e("===SideFragment====onResume");
		// Reads the coordinates from the application object, which the location listener updates
		// through setLatLon on each fix, then logs them through the DAO.
		lat = BaseApplication.getApplication().getLat() + "";
		lang = BaseApplication.getApplication().getLon() + "";

		if (dao != null && !StringUtils.isEmpty(lat)
				&& !StringUtils.isEmpty(lang)) {
			dao.add(lat, lang, UIUtils.getCurrentTime(), "2000");
		}

		// When the application flag reports success and the grid is shown, the played count of the
		// subject last opened rises by one, so "4" becomes "5". The flag is then reset so the
		// count rises only once.
		if (BaseApplication.getIsSuccee() && scene == 1) {
			int playedpok = Integer
					.valueOf(subjectsList.get(checkId).playedpok);
			subjectsList.get(checkId).playedpok = (playedpok + 1) + "";
			adapter.notifyDataSetChanged();
			BaseApplication.setIsSuccee(false);
		}
		BaseApplication.setIsShare(false);
		// Page timing is recorded only when analytics is enabled; it is paired with onPageEnd in
		// onPause.
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageStart(mPageName); // 统计页面
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.e("===SideFragment====onPause");
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageEnd(mPageName);
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onPullDownRefresh() {
		// Restarts paging at page 1 and takes a new fix. The location callback does the actual
		// reload, and initIndoorData or initOutDoorData clears isPullDownRefresh.
		pageno = "1";
		isPullDownRefresh = true;
		getLocation();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadingMore() {
		// Requests the next page only while one exists. With pagecount "3" and pageno "2", page 3
		// is fetched; with pageno "3", the indicator just stops.
		int count = Integer.valueOf(pagecount);
		int no = Integer.valueOf(pageno);
		if (scene == 1) {
			if (count >= no + 1) {
				getSubjectsFromNet((no + 1) + "", "", sort_id + "", "",
						scene + "", showplayed, lang, lat, "");
			} else {
				listView.onRefreshFinish();
			}
		} else if (scene == 0) {
			if (count >= no + 1) {
				getBuildingsFromNet((no + 1) + "", "", sort_id + "", null,
						lang, lat);
			} else {
				listView.onRefreshFinish();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.e("=====onDestroyView===");
	}

}
