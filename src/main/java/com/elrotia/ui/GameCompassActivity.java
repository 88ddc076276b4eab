/*
 * Guides the user toward a target point taken from the launching intent, with a compass pointer
 * and a picture of the spot. A runnable reposted every 800 ms combines the great-circle bearing
 * from the current position to the target with the device heading from the orientation sensor, and
 * rotates whichever pointer is visible. A second runnable pulses a marker image every 1200 ms.
 * Location fixes every 2000 ms update sLat/sLon and the distance text, switch to the picture view
 * once when closer than 150 m, and swap the content for a retry panel on errors. onResume starts
 * the runnables, location and sensor, onPause stops them, and onDestroy releases the location
 * client and media player.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.Nextsamesubject;
import com.elrotia.bean.SubjectPoks;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.UIUtils;
import com.elrotia.view.CircleImageView;

/**
 * 游戏指南针页面
 * 
 */
public class GameCompassActivity extends BaseActivity implements
		SensorEventListener {
	/**
	 * Passed to the analytics page start and end calls in onResume and onPause.
	 */
	private String mPageName = "GameCompassActivity";
	private Dialog diaLog;
	private GameCompassActivity context;

	private ImageView iv_compass;
	private ImageView iv_compass_little;
	private ImageView iv_pointer;
	private ImageView iv_Pok;
	private ImageView iv_question;
	private ImageView iv_doctor;
	private TextView tv_name;
	private LinearLayout ll_back;
	private LinearLayout ll_find;
	private CircleImageView img_pok_little;
	private TextView tv_distance;

	private BitmapDrawable bd;

	/**
	 * Target coordinates in degrees, parsed from poks in init and replaced by the "go see" button
	 * of the next-destination dialog; getBearing and every distance computation read them.
	 */
	private double endLang;
	private double endLat;
	private SubjectPoks.Poks poks;

	private String pokId;
	/**
	 * Whole meters from the last computed position to the target; the second ll_find tap compares
	 * it with 20 to set longDistance.
	 */
	protected int distance;

	private LinearLayout ll_doctor;
	private String subid;
	private ImageView iv_bg;

	private String locdes;

	private RelativeLayout rl_compass;

	private RelativeLayout rl_pok;
	private RelativeLayout rl_little_pok;
	private RelativeLayout rl_little_compass;
	private int shareState;
	private String subjectName;
	private MediaPlayer myMediaPlayer;
	private DisplayImageOptions options;

	// 传感器管理器
	private SensorManager mSensorManager;

	// 传感器
	private Sensor mSensor;

	// 当前的 经纬度
	private double sLat;
	private double sLon;
	private RelativeLayout rl_bg;
	private RelativeLayout rl_all;
	private ImageView iv_little_compass;
	private ImageView iv_little_pointer;
	private ImageView iv_out;
	private double distanceing;
	private RelativeLayout rl_content;
	private LinearLayout ll_refresh;
	private TextView tv_refresh;
	private TextView tv_refresh_btn;

	private final int TIME_SENSOR = 1000;
	private long lastTime = 0;
	/**
	 * Holds the remapped heading from onSensorChanged, in the range [-180, 180).
	 */
	private float mAngle;// 当前方向角度
	/**
	 * Also selects which pointer pointAnimation rotates: 0 animates iv_pointer, 1 animates
	 * iv_little_pointer.
	 */
	private int isCompass = 0;// 判断显示小图还是大图 小图：0大图：1
	private int showing = 0; // 0:显示问题图 1：显示答案
	/**
	 * Cleared on the first fix under 150 m, so the automatic switch to the picture view happens at
	 * most once.
	 */
	private boolean isFirst = true; // 标识 是否是点开大图
	private AMapLocationListener mLocationListener;
	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption mLocationOption;
	private float target = 0;
	/**
	 * Start angle of the next rotation; it keeps the unwrapped end angle (e.g. -10 or 370) so each
	 * animation begins exactly where the previous one stopped.
	 */
	private float lastTarget;
	/**
	 * Set to false only after the "found" cue is loaded, and never set back, so that cue plays at
	 * most once per activity instance.
	 */
	private boolean isFirstLessThanTen = true;
	private boolean isHaveNext = false; // 是否请求到医生的下一个地址

	@Override
	protected void init() {
		setContentView(R.layout.activity_game_compass);
		context = this;
		subid = getIntent().getStringExtra("subid");
		pokId = getIntent().getStringExtra("pokId");
		shareState = getIntent().getIntExtra("shareState", 0);
		subjectName = getIntent().getStringExtra("name");

		poks = (SubjectPoks.Poks) getIntent().getSerializableExtra("poks");

		// poks.lon and poks.lat must parse as decimal numbers, otherwise Double.valueOf throws
		// NumberFormatException.
		endLang = Double.valueOf(poks.lon);
		endLat = Double.valueOf(poks.lat);

		// Seeds the position from the application so the pointer has a bearing before the first
		// location fix arrives.
		sLat = BaseApplication.getApplication().getLat();
		sLon = BaseApplication.getApplication().getLon();

	}

	@Override
	protected void initView() {
		// Each view given this activity as click listener here is dispatched by id in onClick.
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_doctor = (LinearLayout) findViewById(R.id.ll_doctor);
		ll_doctor.setOnClickListener(this);
		iv_question = (ImageView) findViewById(R.id.iv_question);
		iv_doctor = (ImageView) findViewById(R.id.iv_doctor);

		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		rl_little_pok = (RelativeLayout) findViewById(R.id.rl_little_pok);
		rl_little_pok.setOnClickListener(this);
		iv_out = (ImageView) findViewById(R.id.iv_out);
		img_pok_little = (CircleImageView) findViewById(R.id.img_pok_little);

		rl_compass = (RelativeLayout) findViewById(R.id.rl_compass);
		iv_compass = (ImageView) findViewById(R.id.iv_compass);
		iv_pointer = (ImageView) findViewById(R.id.iv_pointer);
		tv_distance = (TextView) findViewById(R.id.tv_distance);

		rl_pok = (RelativeLayout) findViewById(R.id.rl_pok);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_Pok = (ImageView) findViewById(R.id.iv_Pok);
		ll_find = (LinearLayout) findViewById(R.id.ll_find);
		ll_find.setOnClickListener(this);

		rl_little_compass = (RelativeLayout) findViewById(R.id.rl_little_compass);
		rl_little_compass.setOnClickListener(this);
		iv_little_compass = (ImageView) findViewById(R.id.iv_little_compass);
		iv_little_pointer = (ImageView) findViewById(R.id.iv_little_pointer);

		ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		tv_refresh_btn = (TextView) findViewById(R.id.tv_refresh_btn);
		tv_refresh_btn.setOnClickListener(this);

	}

	@Override
	protected void initData() {

		// bd is reused for two backgrounds; only the last reference stays in the field, and
		// onDestroy clears it.
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.go_bg);
		rl_bg.setBackgroundDrawable(bd);

		bd = ImageUtils.readBitMapDrawable(context, R.drawable.click_little);
		iv_out.setBackgroundDrawable(bd);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Registration happens in registerSensorListener, which needs both mSensorManager and
		// mSensor assigned here.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		// 讲解老师动画
		AnimationDrawable doctorAnim = (AnimationDrawable) iv_doctor
				.getBackground();
		// The background of iv_doctor must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		doctorAnim.start();

		// 图片显示配置
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.defaults).cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(20)) // 四个角有弧度！(有参数)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// 加载宝藏图片
		ImageUtils.loadImage(context, poks.locimgurl, iv_Pok, options);

		// 小图的图片加载
		ImageUtils.loadImage(context, poks.imgurl, img_pok_little, null);
		// The location description wins over the name; the first ll_find tap later replaces it
		// with pokname.
		if (!TextUtils.isEmpty(poks.locdes)) {
			tv_name.setText(poks.locdes);
		} else {
			tv_name.setText(poks.pokname);

		}
		// Runs after the views are bound because the location listener writes to tv_distance.
		getLocation();

		// This single player is shared by the "go" cue, the "found" cue, the spot narration and
		// the next destination's voice.
		myMediaPlayer = new MediaPlayer();
		UIUtils.getFromAssets(context, myMediaPlayer,
				"subVoice/subVoice/bg/compass_find_go.m4a");
	}

	// UI主线程
	final Handler handler = new Handler();
	/**
	 * Example: bearing 300 and mAngle 100 (heading 260) give 400, which is reduced to 40; only
	 * values above 360 are corrected, so a negative sum passes through unchanged.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 得到方向角度
			float target = (float) getBearing(sLat, sLon);

			// This local target shadows the field of the same name.
			float curAngle = (target + mAngle);

			// 当前角度大于360 那么我让减去360
			if (curAngle > 360) {
				curAngle = curAngle - 360;
			}

			pointAnimation(curAngle);

			// Reposted with the same 800 ms as the rotation length, so each turn finishes as the
			// next begins; the loop runs until removeCallbacks in onPause or a location error.
			handler.postDelayed(this, 800);
		}
	};

	final Handler animHandler = new Handler();
	/**
	 * Replays the dot animation on iv_out every 1200 ms, with the same start and stop points as
	 * runnable.
	 */
	Runnable animRunnable = new Runnable() {
		@Override
		public void run() {

			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.anim_commpass_dot);
			iv_out.startAnimation(animation);

			animHandler.postDelayed(this, 1200);
		}
	};

	/**
	 * 指针动画
	 * 
	 * @param target
	 *            指针要转到的角度
	 */
	private void pointAnimation(float target) {
		// By default the pointer turns straight from lastTarget to the new angle.
		float toDegrees = target;

		// 如果要跳过一个角度 那么就直接用它的角度减去360度来处理
		if (target > 270 && lastTarget < 90) {
			// Example: lastTarget 20 and target 350 would swing 330 degrees the long way; using
			// -10 turns only 30 degrees.
			toDegrees = target - 360;
		}

		if (target < 90 && lastTarget > 270) {
			// Mirror case: lastTarget 340 and target 10 give 370, again a 30 degree turn instead
			// of 330.
			toDegrees = target + 360;
		}

		// Both pivots are 0.5 relative to the view itself, so the pointer spins about its center.
		RotateAnimation ra = new RotateAnimation(lastTarget, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setDuration(800); // 设置动画时长

		// Needed because the next animation starts from lastTarget; without it the pointer would
		// snap back to its layout angle between runs.
		ra.setFillAfter(true); // 动画执行完后是否停留在执行完的状态

		// Only the pointer of the visible layout is animated; the hidden one keeps its last angle.
		if (isCompass == 0) {
			iv_pointer.setAnimation(ra);
		} else if (isCompass == 1) {
			iv_little_pointer.setAnimation(ra);
		}

		ra.start(); // 开始执行动画

		lastTarget = toDegrees;

		// differ is how far the pointer sits from straight up, folded into 0..180: target 350
		// gives 10, target 100 gives 100, target -60 gives 60.
		int differ = 0;

		if (Math.abs(target) <= 180) {
			differ = (int) Math.abs(target);
		} else {
			differ = (int) (360 - Math.abs(target));
		}

		LogUtils.e("====differ===" + differ + "====target===" + target);

		// 第一次判断如果小于15 那就播放 提醒音频
		if (isFirstLessThanTen && Math.abs(differ) <= 15) {
			// The cue is loaded only when the player is idle, so a narration still playing delays
			// it to a later tick that is still within 15 degrees.
			if (!myMediaPlayer.isPlaying()) {
				LogUtils.e("====第一次偏移度数小于10===");
				UIUtils.getFromAssets(context, myMediaPlayer,
						"subVoice/subVoice/bg/compass_find_ok.m4a");
				isFirstLessThanTen = !isFirstLessThanTen;
			}

		}

	}

	/**
	 * 获取定位
	 */
	private void getLocation() {

		// A new client is built on every call; the refresh button destroys the old one first.
		// mLocationListener is already set by the instance initializer, which runs during
		// construction.
		mLocationClient = new AMapLocationClient(context);
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// 设置定位参数
		mLocationOption.setNeedAddress(true);// 设置是否需要显示地址信息
		mLocationOption.setOnceLocation(false);// 设置是否只定位一次
		mLocationOption.setWifiActiveScan(false);// 设置是否强制刷新WIFI
		mLocationOption.setMockEnable(false);// 设置是否允许模拟位置
		mLocationOption.setInterval(2000);// 设置定位间隔,单位毫秒

		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);

		// 设置定位监听
		mLocationClient.setLocationListener(mLocationListener);

		// 开启定位
		mLocationClient.startLocation();

	}

	/**
	 * 定位回调监听器
	 */
	{
		// Assigned in an instance initializer, so the listener exists before getLocation hands it
		// to the client.
		mLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {

				if (amapLocation != null) {
					// Error code 0 is a successful fix; any other code is handled by the two
					// branches below.
					if (amapLocation.getErrorCode() == 0) {

						sLat = amapLocation.getLatitude();
						sLon = amapLocation.getLongitude();

						// Arguments go longitude first, then latitude, for both points; the result
						// is truncated to whole meters.
						distance = (int) UIUtils.getDistance(sLon, sLat,
								endLang, endLat);

						tv_distance.setText(distance + "米");

						// Sets isCompass to 1 as well, so runnable then animates the little
						// pointer shown in the picture view.
						if (isFirst && distance < 150) {
							isFirst = false;
							isCompass = 1;
							ll_find.setVisibility(View.VISIBLE);
							rl_little_pok.setVisibility(View.GONE);
							rl_compass.setVisibility(View.GONE);
							ll_doctor.setVisibility(View.VISIBLE);
							rl_pok.setVisibility(View.VISIBLE);
							rl_little_compass.setVisibility(View.VISIBLE);
						}

					}
					// 定位错误回调信息
					else if (amapLocation.getErrorCode() == 12) {
						// Code 12 gets its own message asking the user to turn on location; both
						// error branches stop the two loops and show the refresh panel, which
						// tv_refresh_btn undoes.
						handler.removeCallbacks(runnable);
						animHandler.removeCallbacks(animRunnable);
						rl_content.setVisibility(View.GONE);
						ll_refresh.setVisibility(View.VISIBLE);
						tv_refresh.setText("请确认定位服务已开启后重试");
					} else {
						handler.removeCallbacks(runnable);
						animHandler.removeCallbacks(animRunnable);
						rl_content.setVisibility(View.GONE);
						ll_refresh.setVisibility(View.VISIBLE);
						tv_refresh.setText("定位异常：" + amapLocation.getErrorInfo());
					}
				}
			}
		};
	}

	/**
	 * 求从当前位置看目标点的方位角
	 * 
	 * @param dl_Latitude
	 *            当前位置的纬度
	 * @param dl_Longitude
	 *            当前位置的经度
	 * @return 从正北方向到目标点的角度值(0-360)
	 */
	private double getBearing(double dl_Latitude, double dl_Longitude) {
		// Returns the initial great-circle bearing from the given point to endLat/endLang,
		// clockwise from north.
		double inferLatitude; // 目标点的纬度
		double inferLongitude; // 目标点的经度
		double distanceLongitude; // 经度间距
		double radianValue; // 从正北方向到指定点的弧度值

		dl_Latitude = DegreesToRadians(dl_Latitude); // 将角度值转换为弧度值
		dl_Longitude = DegreesToRadians(dl_Longitude); // 将角度值转换为弧度值
		inferLatitude = DegreesToRadians(endLat); // 将角度值转换为弧度值
		inferLongitude = DegreesToRadians(endLang); // 将角度值转换为弧度值

		distanceLongitude = inferLongitude - dl_Longitude; // 经度间的经度差值
		// y = sin(dLon)·cos(lat2) and x = cos(lat1)·sin(lat2) − sin(lat1)·cos(lat2)·cos(dLon).
		double y = Math.sin(distanceLongitude) * Math.cos(inferLatitude);
		double x = Math.cos(dl_Latitude) * Math.sin(inferLatitude)
				- Math.sin(dl_Latitude) * Math.cos(inferLatitude)
				* Math.cos(distanceLongitude);
		// atan2 yields a value in (-π, π]; adding 2π maps negatives into [0, 2π). Example: a
		// target due west gives about -π/2, hence 3π/2, returned as 270.
		radianValue = Math.atan2(y, x);
		if (radianValue < 0.0) {
			radianValue += Math.PI * 2.0;
		}
		// 将弧度值转换为角度值
		return 180.0 * radianValue / Math.PI;
	}

	/**
	 * 将角度值转换为弧度值
	 * 
	 * @param Degrees
	 *            待转换的角度
	 * @return 转换后的弧度值
	 */
	private double DegreesToRadians(double Degrees) {
		// Example: 180 degrees gives π.
		return Degrees * Math.PI / 180.0;
	}

	/** 注册传感器监听器 **/
	public void registerSensorListener() {
		// 注册监听器
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/** 取消监听器 **/
	public void unRegisterSensorListener() {
		mSensorManager.unregisterListener(this, mSensor);
	}

	/** 如果传感器精度发生改变 **/
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 传感器发生改变 *
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only orientation events are handled; values[0] is the azimuth in degrees, 0 to 360.
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			mAngle = event.values[0]; // 得到方向角度

			// 手机向右转多少度 指针就要向左转多少度
			if (mAngle > 180) {
				// Example: azimuth 270 becomes 90 and azimuth 90 becomes -90, so the pointer turns
				// against the phone.
				mAngle = 360 - mAngle;
			} else {
				mAngle = 0 - mAngle;
			}

			lastTime = System.currentTimeMillis();

			break;
		}
	}

	/**
	 * 获得设备的方向
	 * 
	 * @return 屏幕旋转的角度
	 */
	public static int getScreenRotationOnPhone(Context context) {
		// Maps the display rotation constant to degrees, reporting 270 as -90 and any other value
		// as 0.
		final Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// 0-竖屏，90/-90 横屏
		switch (display.getRotation()) {
		// 手机的状态
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return -90;
		}

		return 0;
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			ScreenSwitch.finish(context);
			break;

		case R.id.rl_little_pok:
			// Opens the picture view with the little compass; isCompass 1 steers the rotation onto
			// the little pointer.
			isCompass = 1;

			rl_little_pok.setVisibility(View.GONE);
			rl_compass.setVisibility(View.GONE);
			ll_doctor.setVisibility(View.VISIBLE);
			rl_pok.setVisibility(View.VISIBLE);
			rl_little_compass.setVisibility(View.VISIBLE);

			break;
		case R.id.ll_find:
			// 点击的时候 需要放大图片，显示文字
			if (showing == 0) {
				// First tap swaps in the answer image and pok name; the second tap opens the
				// answer screen.
				showing = 1;
				ImageUtils.loadImage(context, poks.imgurl, iv_Pok, options);
				tv_name.setText(poks.pokname);
			} else if (showing == 1) {
				// 长距离情况---只要距离超过20就展示长距离页面---只要来过就不展示
				boolean longDistance = false;
				// longDistance is true only when played is "0" and distance is over 20: played "0"
				// at 35 m gives true, any other played value gives false. played must be non-null.
				if (poks.played.equals("0")) {
					if (distance > 20) {
						longDistance = true;
					} else {
						longDistance = false;
					}
				}

				// 跳转到答题页面
				Bundle bundle = new Bundle();
				// Forwards ids, names and the title/subtitle extras that this activity itself
				// received.
				bundle.putString("pokId", pokId);
				bundle.putString("subid", subid);
				bundle.putString("played", poks.played);
				bundle.putInt("shareState", shareState);
				bundle.putString("name", subjectName);
				bundle.putString("pokName", poks.pokname);
				bundle.putBoolean("longDistance", longDistance);
				bundle.putString("title", getIntent().getStringExtra("title"));
				bundle.putString("subtitle",
						getIntent().getStringExtra("subtitle"));
				ScreenSwitch.switchActivity(context,
						GameCheackReadActivity.class, bundle);
				// Finishing right after the switch keeps this screen off the back stack.
				ScreenSwitch.finish(context);
			}
			break;

		case R.id.rl_little_compass:

			// Back to the big compass; ll_doctor is INVISIBLE rather than GONE, so it keeps its
			// layout space, and the spot narration plays on each switch.
			isCompass = 0;

			rl_little_pok.setVisibility(View.VISIBLE);
			rl_compass.setVisibility(View.VISIBLE);
			ll_doctor.setVisibility(View.INVISIBLE);
			rl_pok.setVisibility(View.GONE);
			rl_little_compass.setVisibility(View.GONE);
			// 老师讲解
			UIUtils.getFromNet(context, myMediaPlayer, poks.locvoiceurl);
			break;

		case R.id.tv_refresh_btn:
			// 重新添加回调 启动定位
			// The content comes back, and the old client stops for the new one.
			rl_content.setVisibility(View.VISIBLE);
			ll_refresh.setVisibility(View.GONE);
			// Restarts the loops that the location error branches removed.
			handler.post(runnable);
			animHandler.post(animRunnable);
			mLocationClient.onDestroy();
			getLocation();
			break;

		case R.id.ll_doctor:

			// Records analytics event "1014" for the doctor button.
			MobclickAgent.onEvent(context, "1014");

			// 读这个公共缓存中的内容
			String json = ConfigCacheUtil.getUrlCache(Constants.GETNEXTSAMESUBJECT,
					ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML);

			LogUtils.e("====gson===" + json);
			// An empty cache leads to the dialog without a next destination.
			if (!TextUtils.isEmpty(json)) {
				
				Gson gson = new Gson();
				// bean.code must be non-null, since equals is called on it next.
				Nextsamesubject bean = gson.fromJson(json, Nextsamesubject.class);

				// The next-destination dialog needs code "0", non-null data and a non-empty image
				// url; otherwise the plain dialog is shown.
				if (bean.code.equals("0") && bean.data != null && !TextUtils.isEmpty(bean.data.locimgurl)) {
					showDoctor(bean.data);
				} else {
					showDoctor();
					return;
				}

			} else {
				showDoctor();
				return;
			}

			break;
		}
	}

	/**
	 * 弹出博士框----无下一站
	 */
	private void showDoctor() {
		// Full-screen dialog in the transparent style, offering only to stop searching or close.
		final Dialog dialog = new Dialog(context, R.style.transparent);
		View view = UIUtils.inflate(R.layout.dialog_doctor_indoor);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		TextView tv_no_find = (TextView) view.findViewById(R.id.tv_no_find);
		ImageView iv_cancle = (ImageView) view.findViewById(R.id.iv_cancle);

		// 不找了
		tv_no_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping finishes the whole activity, not just the dialog.
				finish();
				dialog.dismiss();
			}
		});

		iv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(
					View v) {
				// Closing records event "1017" and keeps the user on the compass.
				MobclickAgent.onEvent(context, "1017");
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * 弹出博士框
	 */
	private void showDoctor(final Nextsamesubject.NextSubject data) {
		final Dialog dialog = new Dialog(context, R.style.transparent);
		View view = UIUtils.inflate(R.layout.dialog_doctor);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		// This local tv_name belongs to the dialog's view and shadows the field.
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		ImageView iv_next_pok = (ImageView) view.findViewById(R.id.iv_Pok);
		TextView tv_no_find = (TextView) view.findViewById(R.id.tv_no_find);
		TextView tv_to_see = (TextView) view.findViewById(R.id.tv_to_see);

		// 加载名字
		if (!TextUtils.isEmpty(data.locdes)) {
			// An empty locdes leaves the layout's default text.
			tv_name.setText(data.locdes);
		}
		// 加载图片
		ImageUtils.loadImage(context, data.locimgurl, iv_next_pok, options);
		//加载语音
		if(!TextUtils.isEmpty(data.locvoiceurl)){
			// The next destination's voice starts as soon as the dialog is built.
			UIUtils.getFromNet(context, myMediaPlayer, data.locvoiceurl);
		}


		// 不找了
		tv_no_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "1017");
				ScreenSwitch.finish(context);
				dialog.dismiss();
			}
		});

		// 去查看
		tv_to_see.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					//获取下一个景点的坐标
					endLat = Double.valueOf(data.lat);
					endLang = Double.valueOf(data.lon);
					
					distance = (int) UIUtils.getDistance(sLon, sLat,
							endLang, endLat);

					tv_distance.setText(distance + "米");
					
					// Example: 3 m opens the picture view with the new image, 40 m the compass
					// with the new small image. poks and isFirst are unchanged, so ll_find still
					// uses the original pok's fields.
					if(distance < 5){//小于五米直接进入展示界面
						isCompass = 1;
						rl_little_pok.setVisibility(View.GONE);
						rl_compass.setVisibility(View.GONE);
						ll_doctor.setVisibility(View.VISIBLE);
						rl_pok.setVisibility(View.VISIBLE);
						rl_little_compass.setVisibility(View.VISIBLE);
						
						ImageUtils.loadImage(context, data.locimgurl, iv_Pok, options);
					}else{
						
						isCompass = 0;

						rl_little_pok.setVisibility(View.VISIBLE);
						rl_compass.setVisibility(View.VISIBLE);
						ll_doctor.setVisibility(View.INVISIBLE);
						rl_pok.setVisibility(View.GONE);
						//加载小图
						ImageUtils.loadImage(context, data.locimgurl, img_pok_little, null);
						rl_little_compass.setVisibility(View.GONE);
					}

				dialog.dismiss();
			}
		});

		dialog.show();
	}


	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.e("====onStop===");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageStart(mPageName); // 统计页面
			MobclickAgent.onResume(this);
		}

		// 重新添加回调
		handler.post(runnable);
		animHandler.post(animRunnable);

		//重新添加定位
		if (mLocationClient != null) {
			// Resumes fixes that onPause stopped; the null check covers a resume before
			// getLocation created a client.
			mLocationClient.startLocation();
		}

		registerSensorListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageEnd(mPageName);// 保证 onPageEnd 在 onPause 之前调用
			MobclickAgent.onPause(this);
		}

		// 停止定位
		if (mLocationClient != null) {
			// Fixes are not needed while the page is hidden; onResume restarts them.
			mLocationClient.stopLocation();
		}

		// 取消回调
		handler.removeCallbacks(runnable);
		// Without these removals both loops would keep running while paused.
		animHandler.removeCallbacks(animRunnable);
		unRegisterSensorListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bd = null;
		LogUtils.e("====onDestroy===");
		// Releases the location client that getLocation created.
		mLocationClient.onDestroy();

		if (myMediaPlayer != null) {
			// Nulling after release keeps the player from being reused once released.
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
		
		
	}

}
