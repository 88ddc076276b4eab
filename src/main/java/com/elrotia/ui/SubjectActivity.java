/*
 * Shows one subject: it requests the subject's details from the server, then fills the first pok's
 * name and picture, the share card and the offline-package button, and sends button taps to the
 * game, reading, share and photo screens. init reads the intent extras, initView binds the views,
 * and initData starts a one-shot location fix and the first details request; onResume repeats that
 * request whenever the application-wide success or share flag is set. The location listener stores
 * the fix and the distance to the passed lon/lat, which the reading button compares with
 * thresholds. A game-list request is made ahead of time and cached; if it fails, gameListState 2
 * makes the next compass or reading tap retry it and open the page from its callback. The download
 * button moves downState between DOWNING, PAUSE, CONTINUE, DEFEATED and FINISH, and the
 * DownZipUtils listener writes the task's state back into it.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.Attachs;
import com.elrotia.bean.DownInfo;
import com.elrotia.bean.GameData;
import com.elrotia.bean.Image;
import com.elrotia.bean.Line;
import com.elrotia.bean.OtherInfo;
import com.elrotia.bean.Specfile;
import com.elrotia.bean.SubjectPoks;
import com.elrotia.db.DownDao;
import com.elrotia.db.UserLogDao;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.DownZipUtils;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.StringUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.utils.ZipExtractorTask;

import java.io.File;
import java.util.List;

public class SubjectActivity extends BaseActivity {

	private LinearLayout ll_back;
	private LinearLayout ll_share;
	private LinearLayout ll_share_bg;
	private TextView tv_downland;
	private TextView tv_compass;
	private TextView tv_reading;
	private TextView tv_sub_name;
	private TextView tv_name;
	private ImageView iv_Pok;
	private DisplayImageOptions options;
	private SubjectPoks.SubjectPok subjectPok;
	private SubjectPoks.Offlinedata offlinedata;
	private List<SubjectPoks.Poks> poks;
	private String urlPath;
	private DownZipUtils task;
	private String title;
	private String subid;
	private String type;
	private UserLogDao dao;
	private String scene = "0";
	private Drawable drawable;
	private String name;
	private String postcardfile;
	protected BitmapDrawable bd;
	private Dialog diaLog;
	private LinearLayout ll_refresh;
	private TextView tv_refresh;
	private TextView tv_refresh_btn;
	private String lon;
	private String lat;
	private Specfile specfile;
	private String buildid;
	protected String imagePath;
	protected String audioPath;
	protected Line line;
	protected Specfile bean;
	/**
	 * Download button state: 0 means nothing started; the five values below are compared both here
	 * and against the states DownZipUtils reports to the listener in doDownLoadWork.
	 */
	private int downState = 0;
	private int DOWNING = 1;
	private int PAUSE = 2;
	private int DEFEATED = 3;
	private int FINISH = 4;
	private int CONTINUE = 5;
	/**
	 * 0 until fillShareCard runs, then 2 when the subject has a postcard file and 1 otherwise;
	 * ll_share opens ShareFinishActivity for 2 and the photo page for anything else, and the value
	 * is also passed to the game and reading pages.
	 */
	private int shareState = 0;
	private RelativeLayout rl_bg;
	private RelativeLayout rl_click;
	private boolean bGPS;
	/**
	 * Stays 0 unless a game-list request fails, which sets it to 2; from then on compass and
	 * reading taps retry the request instead of opening a page directly.
	 */
	private int gameListState = 0;
	/**
	 * Set only when a reading tap triggers the game-list retry, so processGameDetail opens the
	 * reading page instead of the game page; cleared after a response with code "0".
	 */
	private boolean clickReading = false;
	private String pokId;
	protected OtherInfo.Other Ohother;
	private String device;
	private String version;
	private SubjectActivity context;
	private String wxId;
	private RelativeLayout rl_content_all;
	/**
	 * Distance from the current fix to the passed lat/lon, in whatever unit UIUtils.getDistance
	 * returns; it stays 0 until a fix succeeds, so before then both reading thresholds count as
	 * near.
	 */
	private int distance;
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;

	/**
	 * Receives the result of the one-shot fix started in getLocation; on success it stores the fix
	 * application-wide and computes distance, otherwise it only closes the loading dialog.
	 */
	private AMapLocationListener mLocationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				LogUtils.e("===getErrorCode==" + amapLocation.getErrorCode()
						+ amapLocation.getErrorInfo());
				if (amapLocation.getErrorCode() == 0) {
					// 解析定位结果
					BaseApplication.getApplication().setLatLon(
							amapLocation.getLatitude(),
							amapLocation.getLongitude());
					// The target is the lat/lon passed in the intent, or the application's last
					// fix copied in by onResume when none was passed.
					double endLat = Double.valueOf(lat);
					double endLon = Double.valueOf(lon);
					distance = (int) UIUtils.getDistance(
							amapLocation.getLongitude(),
							amapLocation.getLatitude(), endLon, endLat);
				} else {
					// The dialog checked here is the one created by the latest getSubjectsFromNet
					// call.
					if (diaLog.isShowing()) {
						diaLog.dismiss();
					}
				}

			} else {
				if (diaLog.isShowing()) {
					diaLog.dismiss();
				}
			}
		}
	};
	private String mPageName = "SubjectActivity";

	@Override
	protected void init() {
		// Intent extras are read here, before initView and initData use them.
		setContentView(R.layout.activity_subject);
		context = this;
		subid = getIntent().getStringExtra("subid");
		type = getIntent().getStringExtra("type");
		name = getIntent().getStringExtra("name");
		scene = getIntent().getStringExtra("scene");
		lon = getIntent().getStringExtra("lon");
		lat = getIntent().getStringExtra("lat");
		buildid = getIntent().getStringExtra("buildid");
		bGPS = getIntent().getBooleanExtra("bGPS", false);
		// The passed Specfile is kept in its own field; the share page instead gets the one parsed
		// in getFile.
		specfile = (Specfile) getIntent().getExtras().get("specfile");
		LogUtils.e("====subject==lon==" + lon + "===lat===" + lat + "==type=="
				+ type);
	}

	@Override
	protected void initView() {
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		rl_content_all = (RelativeLayout) findViewById(R.id.rl_content_all);
		rl_click = (RelativeLayout) findViewById(R.id.rl_click);
		tv_sub_name = (TextView) findViewById(R.id.tv_sub_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_Pok = (ImageView) findViewById(R.id.iv_Pok);
		tv_compass = (TextView) findViewById(R.id.tv_compass);
		tv_compass.setOnClickListener(this);
		tv_reading = (TextView) findViewById(R.id.tv_reading);
		tv_reading.setOnClickListener(this);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
		ll_share_bg = (LinearLayout) findViewById(R.id.ll_share_bg);
		tv_downland = (TextView) findViewById(R.id.tv_downland);
		tv_downland.setOnClickListener(this);
		ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		tv_refresh_btn = (TextView) findViewById(R.id.tv_refresh_btn);
		tv_refresh_btn.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		// The fix is started before the details request so distance can be ready by the time a
		// reading tap needs it.
		getLocation();
		tv_sub_name.setText(name);
		dao = new UserLogDao(context);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.pok_bg);
		rl_bg.setBackgroundDrawable(bd);
		// These options round the corners of the pok picture and the share picture, which are
		// loaded in fillPokInfo and getFileDownloadPath.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(20))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// When either flag is set, onResume requests the same data, so this request is made only
		// when both are clear.
		if (!BaseApplication.getIsSuccee() && !BaseApplication.getIsShare()) {
			getSubjectsFromNet("0", subid, scene + "", lon, lat, buildid);
		}

		// A type of "1" hides the compass, "-1" hides the whole button row, and any other type in
		// scene "1" turns the compass into the map-ghost icon; processSubjectsDetail makes the
		// same choice again from the server's type and then shows rl_click.
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("1")) {
				tv_compass.setVisibility(View.GONE);
			} else if (type.equals("-1")) {
				rl_click.setVisibility(View.GONE);
			} else if (scene.equals("1")) {
				// 扫地图鬼
				drawable = getResources().getDrawable(R.drawable.s_compass);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_compass.setCompoundDrawables(null, drawable, null, null);
				tv_compass.setText("罗盘");
			}
		}

	}

	/**
	 * 获取一次定位
	 */
	private void getLocation() {
		// 初始化定位
		mLocationClient = new AMapLocationClient(context);
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息（默认返回地址信息）
		mLocationOption.setNeedAddress(false);
		// 设置是否只定位一次,默认为false
		mLocationOption.setOnceLocation(true);
		// 设置是否强制刷新WIFI，默认为强制刷新
		mLocationOption.setWifiActiveScan(false);
		// 设置是否允许模拟位置,默认为false，不允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒,默认为2000ms
		mLocationOption.setInterval(2000);
		// 设置定位参数
		if (bGPS) {
			// GPS is preferred only when the caller set the bGPS extra.
			mLocationOption.setGpsFirst(true);
		}
		mLocationClient.setLocationOption(mLocationOption);
		// 设置定位监听
		mLocationClient.setLocationListener(mLocationListener);
		// 启动定位
		mLocationClient.startLocation();

	}

	/**
	 * @param scene
	 *            0：定位场景 1：摇动场景 2：瞄准场景
	 * @param subid
	 *            定位场景下，为当前场景所在主题id；摇动和瞄准场景下，为需要播放数据所在的主题id
	 * @param lon
	 *            当前经纬度，后续存储和对主题数据处理后续使用
	 * @param lat
	 *            当前经纬度，后续存储和对主题数据处理后续使用
	 */
	public void getSubjectsFromNet(String pageno, String subid, String scene,
			String lon, String lat, String buildid) {
		// A new loading dialog is made on every call, including refresh taps and onResume; each
		// success and failure path below closes it.
		diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		diaLog.show();
		JsonObject data = new JsonObject();
		data.addProperty("pageno", pageno);
		data.addProperty("subid", subid);
		data.addProperty("scene", scene);
		data.addProperty("lon", lon);
		data.addProperty("lat", lat);
		data.addProperty("buildid", buildid);
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST,
				Constants.GETSUBJECTPOKS, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("====获取主题详情信息======  "
								+ responseInfo.result);
						// Parsing, filling the views and closing the dialog all happen in
						// processSubjectsDetail.
						processSubjectsDetail(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("====获取主题详情信息======  " + msg);
						if (diaLog.isShowing()) {
							diaLog.dismiss();
						}
						// The content is swapped for the refresh panel, whose button repeats this
						// same request with the same arguments.
						rl_content_all.setVisibility(View.GONE);
						ll_refresh.setVisibility(View.VISIBLE);
						tv_refresh.setText("网络连接异常");
					}
				});

	}

	private void fillPokInfo() {
		if (poks != null && poks.size() > 0) {
			// Only the first pok is used; its id becomes pokId, which every later request and page
			// bundle carries.
			pokId = poks.get(0).pokid;
			// With gameListState still 0, this prefetch only caches the game list. It does not open
			// any page.
			getGameListFromNet("0", subid, pokId);
			// 标题
			tv_name.setText(poks.get(0).pokname);
			// 图片
			if (!TextUtils.isEmpty(poks.get(0).imgurl)) {
				// Caps the picture at 355 wide by 710 high before the loader sets it.
				iv_Pok.setMaxHeight(710);
				iv_Pok.setMaxWidth(355);
				ImageUtils.loadImage(context, poks.get(0).imgurl, iv_Pok,
						options);

			}
		}
	}

	private void fillShareCard() {
		if (!TextUtils.isEmpty(postcardfile)) {
			// With a postcard file, the share card uses the share_2 background and its picture is
			// fetched through getFile, which also sets imagePath and bean for the share page.
			shareState = 2;
			ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.share_2);
			getFile(postcardfile, iv_share);
		} else {
			shareState = 1;
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.share_3);
		}
		// bd is reused here for the share background, so it no longer holds the page background
		// set in initData.
		ll_share_bg.setBackgroundDrawable(bd);
	}

	private void fillDownInfo() {
		LogUtils.e("====wxId==" + wxId + "==offlinedata.url=="
				+ offlinedata.url);
		if (!TextUtils.isEmpty(offlinedata.url)) {
			// Everything from the first "?" on is dropped, so "a.zip?t=1" gives "a.zip"; this path
			// is the DownDao key, the download target and the input to extraction.
			String[] urlStr = offlinedata.url.split("[?]");
			urlPath = urlStr[0];
			DownDao dao = new DownDao(context);
			// A stored record for this path and version means the package is already on the
			// device; downState FINISH has no branch in onClick, so later taps do nothing.
			DownInfo downInfo = dao.find(urlPath, offlinedata.version);
			if (downInfo != null) {
				downState = FINISH;
				tv_downland.setText("已下载");
				drawable = getResources().getDrawable(R.drawable.finish);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_downland.setCompoundDrawables(drawable, null, null, null);
			} else if (!TextUtils.isEmpty(offlinedata.size)) {

				// The size field is multiplied by 1024 before formatting, so "2.5" becomes 2560
				// passed to formatFileSize.
				double offlinedataDouble = Double.valueOf(offlinedata.size);
				String downlandSize = StringUtils
						.formatFileSize((long) (offlinedataDouble * 1024), true);
				tv_downland.setText("离线包 " + downlandSize);
				drawable = getResources().getDrawable(R.drawable.downland_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_downland.setCompoundDrawables(drawable, null, null, null);
			}

		}
	}

	/**
	 * Handles the details response: code "0" with data fills the page, while code "0" without data
	 * and any other code show the refresh panel with the busy message.
	 */
	protected void processSubjectsDetail(String result) {
		Gson gson = new Gson();
		SubjectPoks bean = gson.fromJson(result, SubjectPoks.class);
		if (bean != null) {
			if (bean.code.equals("0")) {
				// 成功
				rl_content_all.setVisibility(View.VISIBLE);
				ll_refresh.setVisibility(View.GONE);
				subjectPok = bean.data;
				if (subjectPok != null) {
					// Same icon choice as initData, made again because the server's type can
					// differ from the intent's.
					if (subjectPok.type.equals("1")) {
						tv_compass.setVisibility(View.GONE);
					} else if (scene.equals("1")) {
						// 扫地图鬼
						drawable = getResources().getDrawable(
								R.drawable.s_compass);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						tv_compass.setCompoundDrawables(null, drawable, null,
								null);
						tv_compass.setText("罗盘");
					}
					rl_click.setVisibility(View.VISIBLE);

					// The saved nickname replaces the title's prefix, with a fixed default when
					// none is saved or it is empty.
					String nikename = SharedPreferencesUtils.getString(context,
							"nikename", "我家宝宝");
					if (TextUtils.isEmpty(nikename)) {
						nikename = "我家宝宝";
					}
					// 标题中 ">" 之后的部分拼接到昵称后
					title = subjectPok.title;
					// Only the piece between the first and second ">" is kept, so "a>b>c" with
					// nickname "N" gives "Nb".
					String[] titleName = title.split("[>]");
					title = nikename + titleName[1];
					poks = subjectPok.poks;
					postcardfile = subjectPok.postcardfile;
					offlinedata = subjectPok.offlinedata;
					// Order matters: fillPokInfo sets pokId and starts the game-list prefetch,
					// fillShareCard sets shareState, and fillDownInfo reads offlinedata, which is
					// assigned just above.
					fillPokInfo();
					fillShareCard();
					fillDownInfo();
					if (diaLog.isShowing()) {
						diaLog.dismiss();
					}
				} else {
					if (diaLog.isShowing()) {
						diaLog.dismiss();
					}
					rl_content_all.setVisibility(View.GONE);
					ll_refresh.setVisibility(View.VISIBLE);
					tv_refresh.setText("系统繁忙，请稍候再试");
				}

			}else{
				if (diaLog.isShowing()) {
					diaLog.dismiss();
				}
				rl_content_all.setVisibility(View.GONE);
				ll_refresh.setVisibility(View.VISIBLE);
				tv_refresh.setText("系统繁忙，请稍候再试");
			}
		}
	}

	/**
	 * Fetches the postcard description as JSON, then resolves its image and audio file names into
	 * download paths; the parsed Specfile is kept in bean for the share page.
	 */
	private void getFile(String path, final ImageView img) {
		XHttpUtils.getHttp(path, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("===responseInfo==文件==" + responseInfo.result);
				Gson gson = new Gson();
				 // This assigns the field bean, not a local, so ll_share can pass it on later.
				 bean = gson.fromJson(responseInfo.result, Specfile.class);
				// 背景图片
				getFileDownloadPath(bean.image.path, bean.image.width + "",
						bean.image.height + "", "img", img);
				// 音频
				getFileDownloadPath(bean.audio.path, "", "", "audio", null);
				// 口型
				line = bean.mouth.line;

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("===responseInfo==文件失败==" + msg);
			}

		});

	}

	/**
	 * Asks the server for a file's download path; "img" loads it into the given view and keeps it
	 * in imagePath, while "audio" only stores audioPath, and for audio the width and height are
	 * sent empty.
	 */
	private void getFileDownloadPath(String filename, String width,
			String height, final String type, final ImageView imageview) {
		// 参数
		JsonObject data = new JsonObject();
		data.addProperty("filename", filename);
		data.addProperty("width", width);
		data.addProperty("height", height);
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST,
				Constants.GETFILEDOWNLOADPATH, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("==下载图片===responseInfo==="
								+ responseInfo.result);
						Gson gson = new Gson();
						Image bean = gson.fromJson(responseInfo.result,
								Image.class);
						Attachs attachs = bean.data;
						if (attachs != null) {
							if (type.equals("img")) {
								imagePath = attachs.path;
								ImageUtils.loadImage(context, imagePath,
										imageview, options);
							} else if (type.equals("audio")) {
								audioPath = attachs.path;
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
	 * The compass, reading and share cases return early until poks holds at least one entry, which
	 * happens only after a successful details response.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			ScreenSwitch.finish(context);
			break;
		case R.id.ll_number:
			// 数字
			MobclickAgent.onEvent(context, "1013");
			break;
		case R.id.tv_refresh_btn:
			getSubjectsFromNet("0", subid, scene + "", lon, lat, buildid);
			LogUtils.e("===定位刷新===");
			break;
		case R.id.tv_compass:
			// Every button opens the first pok; a subject without poks has none to open.
			if (poks == null || poks.isEmpty()) {
				break;
			}
			// 指南针
			MobclickAgent.onEvent(context, "1030");
			// The tap is logged only when both coordinates are present.
			if (dao != null && !StringUtils.isEmpty(lat)
					&& !StringUtils.isEmpty(lon)) {
				dao.add(lat, lon, UIUtils.getCurrentTime(), "2001");
			}

			// 地图鬼 指南针 直接进入游戏页面 不能进入菜单
			Bundle bundle = new Bundle();
			bundle.putString("subid", subid);
			bundle.putString("pokId", pokId);
			bundle.putString("name", name);
			bundle.putString("title", title);
			// subjectPok is safe to read here because poks, checked above, comes from it.
			bundle.putString("subtitle", subjectPok.subtitle);
			bundle.putInt("shareState", shareState);
			bundle.putSerializable("poks", poks.get(0));
			// gameListState 2 means an earlier game-list request failed. It is retried, and
			// processGameDetail opens the page on success.
			if (gameListState == 2) {
				getGameListFromNet("0", subid, pokId);
			} else {
				// Scene "1" first fetches the nearest same subject and opens the compass page from
				// that callback; scene "0" opens the game page at once; other scenes open nothing.
				if (scene.equals("1")) {
					getnextsamesubject("0", pokId, lat, lon, bundle);
				} else if (scene.equals("0")) {
					ScreenSwitch.switchActivity(context,
							GameWlsdActivity.class, bundle);
				}
			}
			break;
		case R.id.tv_reading:
			if (poks == null || poks.isEmpty()) {
				break;
			}
			LogUtils.e("==diandu=name==" + name);
			// 点读
			MobclickAgent.onEvent(context, "1031");
			if (dao != null && !StringUtils.isEmpty(lat)
					&& !StringUtils.isEmpty(lon)) {
				dao.add(lat, lon, UIUtils.getCurrentTime(), "2002");
			}
			Bundle readingBundle = new Bundle();
			readingBundle.putString("subid", subid);
			readingBundle.putString("pokId", pokId);
			readingBundle.putString("name", name);
			readingBundle.putInt("shareState", shareState);
			readingBundle.putString("title", title);
			readingBundle.putString("subtitle", subjectPok.subtitle);
			readingBundle.putSerializable("poks", poks.get(0));
			if (gameListState == 2) {
				clickReading = true;
				getGameListFromNet("0", subid, pokId);
			} else {
				// longDistance is true only for an unplayed pok ("0") beyond a per-scene limit: 20
				// in scene "1" and 1200 in scene "0". A distance of 25 is far in scene "1" but
				// near in scene "0"; a played pok is always near.
				boolean longDistance = false;
				if (scene.equals("1")
						&& poks.get(0).played.equals("0")) {
					// 地图鬼
					if (distance > 20) {
						longDistance = true;
					} else {
						longDistance = false;
					}

				} else if (scene.equals("0")
						&& poks.get(0).played.equals("0")) {
					// 定位场景中使用 超过1200米
					if (distance > 1200) {
						longDistance = true;
					} else {
						longDistance = false;
					}
				}
				readingBundle.putBoolean("longDistance", longDistance);
				readingBundle.putString("played", poks.get(0).played);
				readingBundle.putString("pokName", poks.get(0).pokname);
				ScreenSwitch.switchActivity(context,
						GameCheackReadActivity.class, readingBundle);
			}
			LogUtils.e("====getGameType===" + gameListState);
			break;
		case R.id.ll_share:
			if (poks == null || poks.isEmpty()) {
				break;
			}
			Bundle shareBundle = new Bundle();
			LogUtils.e("===shareState==" + shareState);
			// Without a postcard (shareState 1) the photo page opens instead, and that path sends
			// no picture or Specfile.
			if (shareState == 2) {
				shareBundle.putString("subjectid", subid);
				shareBundle.putString("subjectName",name);
				shareBundle.putString("pokName", poks.get(0).pokname);
				shareBundle.putString("postcardid", subjectPok.postcardid);
				shareBundle.putString("title", title);
				shareBundle.putString("subtitle", subjectPok.subtitle);
				shareBundle.putString("imagePath", imagePath);
				shareBundle.putSerializable("specfile", bean);
				ScreenSwitch.switchActivity(context, ShareFinishActivity.class,
						shareBundle);
			} else {
				MobclickAgent.onEvent(context, "1032");
				if (dao != null) {
					dao.add(lat, lon, UIUtils.getCurrentTime(), "2003");
				}
				// 跳到拍照页面
				Intent intent = new Intent(this, SharePhotosActivity.class);
				intent.putExtra("subjectid", subid);
				intent.putExtra("subjectName", name);
				intent.putExtra("pokName", poks.get(0).pokname);
				intent.putExtra("title", title);
				intent.putExtra("subtitle", subjectPok.subtitle);
				startActivity(intent);
			}
			break;
		case R.id.tv_downland:
			// Taps cycle through the states: 0 starts, DOWNING or CONTINUE pauses, PAUSE resumes,
			// and DEFEATED restarts from the beginning; FINISH falls through with no action.
			if (downState == 0) {
				// 点击下载
				MobclickAgent.onEvent(context, "1012");
				// The task is created, and the state set to DOWNING, only when external storage
				// is mounted. The label changes either way.
				if (prepareDownDir()) {
					downState = DOWNING;
					doDownLoadWork(offlinedata.url, urlPath, DOWNING);
				}
				// The label changes even when storage is not mounted, but downState stays 0, so
				// the next tap tries again.
				tv_downland.setText("下载中");
			} else if (downState == DOWNING) {
				// 正在下载时 停止下载
				drawable = getResources().getDrawable(R.drawable.stop_cloud);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_downland.setCompoundDrawables(drawable, null, null, null);
				tv_downland.setText("暂停中");
				downState = PAUSE;
				// The running task is cancelled and told PAUSE; resuming builds a new DownZipUtils
				// rather than reusing this one.
				task.cancel(true);
				task.setState(downState);
			} else if (downState == PAUSE) {
				drawable = getResources().getDrawable(R.drawable.downland_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_downland.setCompoundDrawables(drawable, null, null, null);
				// 继续下载
				doDownLoadWork(offlinedata.url, urlPath, CONTINUE);
				// CONTINUE tells the new task that this is a resume and not a fresh start.
				downState = CONTINUE;
				tv_downland.setText("下载中");
			} else if (downState == CONTINUE) {
				drawable = getResources().getDrawable(R.drawable.stop_cloud);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_downland.setCompoundDrawables(drawable, null, null, null);
				downState = PAUSE;
				task.cancel(true);
				task.setState(downState);
				tv_downland.setText("暂停中");
			} else if (downState == DEFEATED) {
				// 重新下载
				drawable = getResources().getDrawable(R.drawable.downland_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_downland.setCompoundDrawables(drawable, null, null, null);
				// A failed download starts over as DOWNING, not as CONTINUE.
				doDownLoadWork(offlinedata.url, urlPath, DOWNING);
				tv_downland.setText("下载中");
				downState = DOWNING;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The response is always cached. It opens a page only when gameListState is 2, and a failure sets
	 * it to 2 so the next button tap retries.
	 */
	public void getGameListFromNet(String pageno, String subjectId, String pokid) {
		// 参数
		JsonObject data = new JsonObject();
		data.addProperty("pageno", pageno);
		data.addProperty("subjectId", subjectId);
		data.addProperty("pokid", pokid);
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST,
				Constants.GETGAMELIST, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("====获取游戏列表======  " + responseInfo.result);
						// The cache is keyed by the endpoint constant, so each response replaces
						// the one before it for every subject.
						ConfigCacheUtil.setUrlCache(responseInfo.result,
								Constants.GETGAMELIST);
						// Only a retry after a failure opens a page; the prefetch from fillPokInfo
						// never does.
						if (gameListState == 2) {
							processGameDetail(responseInfo.result);
						}
						LogUtils.e("===设置缓存====");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The failure only marks the state and shows a toast; nothing is retried
						// until the next button tap.
						gameListState = 2;
						ToastUtils.show(context, "请检查网络设置");
						LogUtils.e("====获取游戏列表====失败== " + error
								+ "=======msg======" + msg);
					}
				});
	}

	/**
	 * Opens the page the retried tap asked for, once the game list parses with code "0"; any other
	 * code does nothing and leaves clickReading set.
	 */
	protected void processGameDetail(String result) {
		GameData bean = parserJSON(result);
		if (bean.code.equals("0")) {
			Bundle bundle = new Bundle();
			bundle.putString("subid", subid);
			bundle.putString("pokId", pokId);
			bundle.putString("name", name);
			bundle.putInt("shareState", shareState);
			bundle.putString("title", title);
			bundle.putString("subtitle", subjectPok.subtitle);
			if (clickReading) {
				boolean longDistance = false;
				// Unlike the tap path, only scene "1" adds longDistance here, so in other scenes
				// the extra is left out.
				if (scene.equals("1")
						&& poks.get(0).played.equals("0")) {
					// 地图鬼
					if (distance > 20) {
						longDistance = true;
					} else {
						longDistance = false;
					}
					bundle.putBoolean("longDistance", longDistance);
				}
				bundle.putString("played", poks.get(0).played);
				bundle.putString("pokName", poks.get(0).pokname);
				ScreenSwitch.switchActivity(context,
						GameCheackReadActivity.class, bundle);
			} else {
				bundle.putSerializable("poks", poks.get(0));
				if (scene.equals("1")) {
					// 地图鬼 指南针 直接进入游戏页面 不能进入菜单
					getnextsamesubject("0", pokId, lat, lon, bundle);
				} else if (scene.equals("0")) {
					ScreenSwitch.switchActivity(context,
							GameWlsdActivity.class, bundle);
				}
			}
			// Cleared here so a later compass retry is not taken for a reading one.
			clickReading = false;
		}

	}

	/**
	 * Caches the nearest same-subject response under its endpoint key and then opens the compass
	 * page with the prepared bundle; a failure is silent, so the tap shows nothing.
	 */
	private void getnextsamesubject(String pageno, final String pokId,
			String lat, String lon, final Bundle bundle) {
		JsonObject data = new JsonObject();
		data.addProperty("pageno", pageno);
		data.addProperty("pokId", pokId);
		data.addProperty("lat", lat);
		data.addProperty("lon", lon);
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST,
				Constants.GETNEXTSAMESUBJECT, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ConfigCacheUtil.setUrlCache(responseInfo.result,
								Constants.GETNEXTSAMESUBJECT);
						ScreenSwitch.switchActivity(context,
								GameCompassActivity.class, bundle);
						LogUtils.e("====获取最近的相同主题======  "
								+ responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	private GameData parserJSON(String result) {
		Gson gson = new Gson();
		GameData bean = gson.fromJson(result, GameData.class);
		return bean;

	}

	/**
	 * Returns true only when external storage is mounted, creating the directory first.
	 */
	private boolean prepareDownDir() {
		boolean result = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			createDownDir();
			result = true;
		}
		return result;
	}

	private void createDownDir() {
		// Only this fixed directory is created here; the download itself goes to urlPath as passed
		// to the task.
		File imgDir = new File("mnt/sdcard/wanxueb/down/");
		if (!imgDir.exists()) {
			imgDir.mkdirs();
		}
	}

	/**
	 * 下载离线包，并根据下载状态更新按钮
	 * 
	 * @param downUrl
	 * @param downPath
	 */
	private void doDownLoadWork(String downUrl, String downPath, int state) {
		// A new task is built on every start, resume and restart, and its listener copies each
		// reported state into downState so onClick always works from the task's latest state.
		task = new DownZipUtils(downUrl, downPath, this,
				new DownZipUtils.StateChangeListener() {

					@Override
					public void setOnStateShange(int state, int progress,
							int totalLength) {
						downState = state;
						if ((state == DOWNING) || (state == CONTINUE)) {
							// Multiplying by 100L makes the math long, so large byte counts do not
							// overflow; 512 of 2048 shows 25%.
							tv_downland.setText("下载中:" + progress * 100L
									/ totalLength + "%");
						} else if (state == DEFEATED) {
							tv_downland.setText("重新下载");
							LogUtils.e("====下载失败===");
							drawable = getResources().getDrawable(
									R.drawable.refresh_cloud);
							drawable.setBounds(0, 0,
									drawable.getMinimumWidth(),
									drawable.getMinimumHeight());
							tv_downland.setCompoundDrawables(drawable, null,
									null, null);
						} else if (state == FINISH) {
							// 下载完成时开启线程去解压
							task.setState(FINISH);
							tv_downland.setText("已下载");
							drawable = getResources().getDrawable(
									R.drawable.finish);
							drawable.setBounds(0, 0,
									drawable.getMinimumWidth(),
									drawable.getMinimumHeight());
							tv_downland.setCompoundDrawables(drawable, null,
									null, null);
							doZipExtractorWork(urlPath, name,
									offlinedata.version);
						}

					}
				});
		// The start state is set before execute so the task knows whether it is resuming.
		task.setState(state);
		task.execute();
	}

	public void doZipExtractorWork(String inPath, String name, String ver) {
		// This local task is separate from the download task field, so the pause logic never
		// touches it.
		ZipExtractorTask task = new ZipExtractorTask(inPath, name, ver, this,
				true);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the last background drawable read into bd.
		this.bd = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.e("======POK详情====+onResume");
		// The coordinates come from the application's last fix only when the caller passed none; a
		// passed target point stays, since the location listener measures the distance to it.
		if (StringUtils.isEmpty(lat)) {
			lat = BaseApplication.getApplication().getLat() + "";
			lon = BaseApplication.getApplication().getLon() + "";
		}
		// 判断是否分享过或者测试成功
		if (BaseApplication.getIsSuccee() || BaseApplication.getIsShare()) {
			if (!"-1".equals(type)) {
				BaseApplication.setIsShare(false);
			}
			getSubjectsFromNet("0", subid, scene + "", lon, lat, buildid);

		}
		// Page statistics are sent only when the application has them turned on; onPause ends the
		// page with the same name.
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageStart(mPageName);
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
