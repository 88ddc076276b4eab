/*
 * Guides the player toward a target coordinate with a rotating compass pointer, a ring showing how
 * far off course they face, and spoken prompts. onCreate reads the target and ids from the intent,
 * then starts the ring animation, the map, a location client that reports every 2 seconds, and the
 * orientation sensor. Location fixes update the current position and distance, and sensor events
 * update the heading in mAngle. While the activity is resumed, a handler runnable reposts itself
 * every 100 ms and turns the pointer by the bearing less the heading; setRingColor then picks
 * direction and distance prompts once the intro voice has finished. Arriving under 6 metres, or
 * tapping next, releases the players and opens GameMagnifiersActivity.
 */
package com.elrotia.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.elrotia.R;
import com.elrotia.base.BaseApplication;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.view.RingView;

/*
 * 寻宝路上双向指南针功能
 */
public class LocationActivity extends Activity implements View.OnClickListener,
        SensorEventListener, AMapLocationListener {
    /**
     * The activity itself, used by the listeners and helpers as their context.
     */
    private LocationActivity context;
    private LinearLayout ll_back, ll_next_step, ll_pont;
    private MapView mapView;
    private AMap aMap;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * Time of the last accepted heading change; onSensorChanged skips events for TIME_SENSOR ms
     * after it.
     */
    private long lastTime = 0;
    /**
     * Serves both as the sensor throttle and as the runnable's repost period, in milliseconds.
     */
    private final int TIME_SENSOR = 100;
    /**
     * Screen-corrected heading in -180 to 180, written by onSensorChanged and read by the runnable
     * on each tick.
     */
    private float mAngle;

    private TextView titleTextView, tv_distance;
    private ImageView iv_white, finding;
    /**
     * Current position; it stays 0 until the first successful fix in onLocationChanged.
     */
    private double me_lat;
    private double me_long;
    /**
     * Target longitude (endLang) and latitude (endLat), parsed from intent string extras.
     */
    private double endLang;
    private double endLat;
    /**
     * Flags for the one-time prompts; isCompassMediaPlayerStop turns true only when the intro
     * voice completes, and it gates every prompt in setRingColor.
     */
    private boolean isFirstSkewing = true;
    private boolean isFirstDistance = true;
    private boolean isFirstLessThanTen = true;
    private boolean isCompassMediaPlayerStop = false;
    /**
     * Latest distance in whole units shown as 米; firstDistance keeps the value from the first fix.
     */
    private int distance, firstDistance;
    private RingView ring;
    /**
     * Angle the pointer last rotated to; the next animation starts from it.
     */
    private float lastTarget;
    private String game_num;
    private String played;
    private String pokId;
    private String subid;
    /**
     * One player for each distance band, so each band's prompt can be checked with isPlaying.
     */
    private MediaPlayer compass_find_200_media, compass_find_100_media,
            compass_find_50_media, compass_find_arrive_media;
    private MediaPlayer compassMediaPlayer;
    /**
     * Defaults to 0 when absent and is passed on only by the next-step button.
     */
    private int checkId;
    private AMapLocationClient mLocationClient;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        context = LocationActivity.this;
        BaseApplication.addActivity(context);
        // The title shows this stored game number, or "0" when none is stored.
        game_num = SharedPreferencesUtils
                .getString(context, "game_num", "0");
        subid = getIntent().getStringExtra("subid");
        pokId = getIntent().getStringExtra("pokId");
        // Double.valueOf throws when an extra is missing or not numeric, so both coordinates must
        // be supplied.
        endLang = Double.valueOf(getIntent().getStringExtra("endLang"));
        endLat = Double.valueOf(getIntent().getStringExtra("endLat"));
        played = getIntent().getStringExtra("played");
        checkId= getIntent().getIntExtra("checkId",0);
        // The views must be found first, because initCompass animates finding and initData uses
        // mapView and titleTextView.
        initView();
        initCompass();
        initData(savedInstanceState);

    }



    private void initData(Bundle savedInstanceState) {
        titleTextView.setText(game_num);
        compass_find_200_media = new MediaPlayer();
        compass_find_100_media = new MediaPlayer();
        compass_find_50_media = new MediaPlayer();
        compass_find_arrive_media = new MediaPlayer();
        compassMediaPlayer = new MediaPlayer();
        mapView.onCreate(savedInstanceState);
        // The map is configured only when no AMap instance is held yet.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        }
        // 定位：每 2 秒报告一次位置
        mLocationClient = new AMapLocationClient(context);
        // A 2000 ms interval means onLocationChanged runs about every 2 seconds once startLocation
        // is called.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(2000);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
        // The sensor is only looked up here; registration waits for onResume.
        mLocationClient.startLocation();
        // 获取传感器管理器对象
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // 获取方向传感器对象
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    //初始化View
    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_next_step = (LinearLayout) findViewById(R.id.ll_next_step);
        ll_next_step.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        finding = (ImageView) findViewById(R.id.finding);
        ring = (RingView) findViewById(R.id.ring);
        ll_pont = (LinearLayout) findViewById(R.id.ll_pont);
        iv_white = (ImageView) findViewById(R.id.iv_white);
        mapView = (MapView) findViewById(R.id.map);
    }

    /**
     * Rotates ll_pont from lastTarget to the new angle over 100 ms and feeds its absolute value to
     * setRingColor.
     */
    private void pointAnimation(float target) {

        // Small changes are damped: the magnitudes are compared after truncation. With lastTarget
        // 30 and target 38 the difference is 8, so the pointer stays at 30; with a target of 45
        // the difference is 15, so it turns to 45.
        if ((int) Math.abs(Math.abs(lastTarget) - Math.abs(target)) <= 10) {
            target = lastTarget;
        }
        setRingColor(Math.abs(target));
        ll_pont.setVisibility(View.VISIBLE);
        // 动画执行方式
        RotateAnimation ra = new RotateAnimation(lastTarget, target,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setDuration(100);
        // 动画结束后保持最终状态
        ra.setFillAfter(true);
        ll_pont.setAnimation(ra);
        ra.start();
        lastTarget = target;
    }
    private int lastDiffer;
    /**
     * Created at field initialisation on the UI thread, so the runnable's view work runs there.
     */
    final Handler handler = new Handler();
    /**
     * Folds the angle into a deviation from 0 to 180 (30 gives 30, 300 gives 60), shows it as ring
     * progress, then chooses the voice prompts.
     */
    private void setRingColor(float target) {
        int differ = 0;
        if (target <= 180) {
            differ = (int) target;
        } else {
            differ = (int) (360 - target);
        }


        ring.setProgress(differ);

        // 判断指南针引导语音是否播放完成
        if (isCompassMediaPlayerStop) {

            // 判断歪斜语音是否播放
            if (isFirstSkewing && differ > 45
                    && Math.abs(firstDistance - distance) > 5) {
                UIUtils.getFromAssets(context,
                        "subVoice/subVoice/bg/compass_find_err.m4a");
                isFirstSkewing = false;
            }
            // 判断是否小于等于10度
            if (isFirstLessThanTen && differ <= 10) {
                UIUtils.getFromAssets(context,
                        "subVoice/subVoice/bg/compass_find_ok.m4a");
                isFirstLessThanTen = false;
            } else {
                if(lastDiffer>45&&differ<=10){
                    UIUtils.getFromAssets(context,
                            "subVoice/subVoice/bg/compass_find_ok.m4a");
                    LogUtils.e("====每次偏移超过45度后回到10度偏移播放一次==="+lastDiffer);
                }
            }

            // A distance of zero or less counts as no reading, so no distance prompt plays. Each
            // band (under 201, 101, 51 and 6 metres) has its own prompt and player, and no prompt
            // starts while one of them is playing.
            if (distance > 0 && !compass_find_200_media.isPlaying()
                    && !compass_find_100_media.isPlaying()
                    && !compass_find_50_media.isPlaying()
                    && !compass_find_arrive_media.isPlaying()) {
                // For example, 120 selects the 200 prompt, 40 selects the 50 prompt, and 5 selects
                // arrival.
                if (distance < 201 && distance >= 101) {
                    UIUtils.getFromAssets(context, compass_find_200_media,
                            "subVoice/subVoice/bg/compass_find_200.m4a");

                } else if (distance < 101 && distance >= 51) {
                    UIUtils.getFromAssets(context, compass_find_100_media,
                            "subVoice/subVoice/bg/compass_find_100.m4a");

                } else if (distance < 51 && distance >= 6) {
                    UIUtils.getFromAssets(context, compass_find_50_media,
                            "subVoice/subVoice/bg/compass_find_50.m4a");
                } else if (distance < 6) {
                    UIUtils.getFromAssets(context, compass_find_arrive_media,
                            "subVoice/subVoice/bg/compass_find_arrive.m4a");
                    Bundle bundle = new Bundle();

                    bundle.putString("played", played);
                    bundle.putString("pokId", pokId);
                    bundle.putString("subid", subid);

                    // Setting isback first keeps the ring animation's end handler from starting
                    // the intro voice after leaving; the runnable is removed so no tick touches
                    // the released players.
                    isback = true;
                    compass_find_200_media.release();
                    compass_find_100_media.release();
                    compass_find_50_media.release();
                    compass_find_arrive_media.release();
                    compassMediaPlayer.release();
                    handler.removeCallbacks(runnable);
                    ScreenSwitch.switchActivity(context,
                            GameMagnifiersActivity.class, bundle);
                }
            }
        }

    }

    //初始化指南针参数
    private void initCompass() {
        // Loads ring_rotate with a linear speed; a repeat count of 3 makes it play four times
        // before onAnimationEnd.
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.ring_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setRepeatCount(3);
        operatingAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.e("======罗盘动画执行完毕======");
                // The intro voice plays only if the user has not left; when it completes, it sets
                // isCompassMediaPlayerStop, which unlocks the prompts.
                if (!isback) {
                    UIUtils.getFromAssets(context, compassMediaPlayer,
                            "subVoice/subVoice/bg/compass_find_go.m4a");
                    compassMediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    isCompassMediaPlayerStop = true;
                                }
                            });
                    finding.setVisibility(View.GONE);

                    // Sizes the ring from the laid-out widths: finding at 400 and iv_white at 100
                    // give radius 150 and ring width 50.
                    ring.setRingRadius(finding.getWidth() / 2
                            - iv_white.getWidth() / 2);
                    ring.setRoundWidth(iv_white.getWidth() / 2);
                    // The progress range is 0 to 360, but setRingColor passes at most 180.
                    ring.setMax(360);
                }
            }
        });
        finding.startAnimation(operatingAnim);

    }

    // 判断方向
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Animation blackAnim = AnimationUtils.loadAnimation(context,
                    R.anim.black_anim);
            iv_white.startAnimation(blackAnim);
            // Reposts every TIME_SENSOR ms until removed in back, next, arrival, onPause or onDestroy. The
            // pointer turns by the target's bearing less the phone's heading, in -180 to 180.
            float target = (float) getBearing(me_lat, me_long);
            // Adding 540 before the second modulo keeps the operand positive, because Java's %
            // keeps the sign. Bearing 350 with heading 10 gives (340 + 540) % 360 - 180 = -20.
            pointAnimation(((target - mAngle) % 360 + 540) % 360 - 180);
            handler.postDelayed(this, TIME_SENSOR);
        }
    };
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // 判断方向
    private double getBearing(double m_Latitude, double m_Longitude) {
        // Computes the initial great-circle bearing from the current point to the target with
        // atan2 of sinΔλ·cosφ2 against cosφ1·sinφ2 − sinφ1·cosφ2·cosΔλ, in degrees clockwise from
        // north. A target due east on the equator gives atan2(sinΔ, 0) = 90.
        double bearing = 0.0000;
        double UserLocationLatitude = DegreesToRadians(m_Latitude);
        double UserLocationLongitude = DegreesToRadians(m_Longitude);

        double TargetedPointLatitude = DegreesToRadians(endLat);
        double TargetedPointLongitude = DegreesToRadians(endLang);
        double Delta = TargetedPointLongitude - UserLocationLongitude;
        double b = Math.sin(Delta) * Math.cos(TargetedPointLatitude);
        double a = Math.cos(UserLocationLatitude)
                * Math.sin(TargetedPointLatitude)
                - Math.sin(UserLocationLatitude)
                * Math.cos(TargetedPointLatitude) * Math.cos(Delta);
        double temp = Math.atan2(b, a);

        // atan2 returns -π to π, so negative results are moved up by a full turn; -90° becomes
        // 270°.
        if (temp < 0) {
            temp = temp + 2 * Math.PI;
        }
        bearing = Math.toDegrees(temp);
        return bearing;

    }

    /**
     * Converts degrees to radians, e.g. 180 gives π.
     */
    private double DegreesToRadians(double degrees) {
        return Math.PI * degrees / 180;
    }

    /**
     * Set when the user leaves by back, next or arrival; the ring animation's end handler checks
     * it.
     */
    private boolean isback = false;

    @Override
    public void onClick(View v) {

        // Both buttons set isback, release all five players and stop the runnable; back finishes
        // the activity, and next opens GameMagnifiersActivity with checkId added to the bundle.
        switch (v.getId()) {
            case R.id.ll_back:
                isback = true;
                handler.removeCallbacks(runnable);

                compass_find_200_media.release();
                compass_find_100_media.release();
                compass_find_50_media.release();
                compass_find_arrive_media.release();
                compassMediaPlayer.release();
                ScreenSwitch.finish(context);
                break;
            case R.id.ll_next_step:
                isback = true;
                compass_find_200_media.release();
                compass_find_100_media.release();
                compass_find_50_media.release();
                compass_find_arrive_media.release();
                compassMediaPlayer.release();
                handler.removeCallbacks(runnable);
                Bundle bundle = new Bundle();
                bundle.putString("played", played);
                bundle.putString("pokId", pokId);
                bundle.putString("subid", subid);
                bundle.putInt("checkId",checkId);
                ScreenSwitch.switchActivity(context,GameMagnifiersActivity.class, bundle);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Readings within 5 degrees of mAngle are ignored without moving lastTime, so the next
        // event is checked at once; after an accepted change, events are skipped for 100 ms.
        if (System.currentTimeMillis() - lastTime >= TIME_SENSOR) {
            switch (event.sensor.getType()) {

                case Sensor.TYPE_ORIENTATION:

                    // 获取手机方向 0-360
                    float mx = event.values[0];
                    // Adds the screen rotation to the azimuth and wraps it to -180 to 180: azimuth
                    // 300 with rotation 90 gives 30, and azimuth 350 with rotation 0 gives -10.
                    mx = (mx + getScreenRotationOnPhone(this)) % 360;
                    if (mx > 180.0f)
                        mx -= 360.0f;
                    else if (mx < -180.0f)
                        mx += 360.0f;

                    // 设置头显
                    if (Math.abs(mAngle - mx) < 5.0f) {
                    } else {
                        mAngle = mx;
                        lastTime = System.currentTimeMillis();
                    }

                    break;
            }
        }
    }

    /**
     * Converts the display rotation to degrees; ROTATION_270 gives -90, which equals 270 modulo
     * 360, and any other value gives 0.
     */
    public static int getScreenRotationOnPhone(Context context) {
        final Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        switch (display.getRotation()) {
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

    /**
     * Registers at the fastest rate and relies on the throttle in onSensorChanged; onResume and
     * onPause pair it with unRegisterSensorListener.
     */
    public void registerSensorListener() {
        // 为该传感器添加listener
        mSensorManager.registerListener(this, mSensor,
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        registerSensorListener();
        // The first compass tick comes 800 ms after resuming.
        handler.postDelayed(runnable, 800);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        unRegisterSensorListener();
        // Removing the runnable stops the ticks while paused; onResume posts it again.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases the location client started in initData.
        mLocationClient.onDestroy();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes with error code 0 are used; others leave the position and distance unchanged.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            me_lat = aMapLocation.getLatitude();
            me_long = aMapLocation.getLongitude();
            distance = (int) UIUtils.getDistance(me_long, me_lat, endLang, endLat);
            // The first successful fix sets the baseline that the skew prompt measures movement
            // against.
            if (isFirstDistance) {
                firstDistance = distance;
                isFirstDistance = false;
            }
            tv_distance.setText(distance + "米");
        }
    }

}
