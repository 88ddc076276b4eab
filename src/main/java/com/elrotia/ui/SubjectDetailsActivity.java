/*
 * Shows one subject screen. It asks the server for the subject's poks and attachment packages,
 * shows the first pok's picture, and offers an offline package download when a wxId is stored.
 * Tapping the pok or the go button does one of two things: it asks the server about this device to
 * prompt login or registration, or it takes a one-shot location that leads to a game-list request
 * and then to a game screen. The download row drives a state machine in downState that downloads
 * and extracts the image package, then the voice package, with pause, resume and retry. Both the
 * game path and the download path read fields that processSubjectsDetail fills from the subject
 * reply, chiefly poks, pokId, played, attImg and attVoice.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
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
import com.elrotia.bean.DownInfo;
import com.elrotia.bean.GameData;
import com.elrotia.bean.OtherInfo;
import com.elrotia.bean.SubjectPoks;
import com.elrotia.bean.SubjectsDetail;
import com.elrotia.db.DownDao;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.DownZipUtils;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.StringUtils;
import com.elrotia.utils.SystemUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.utils.ZipExtractorTask;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * initData reads fields set in init and views bound in initView, so those two must run before it.
 * onClick routes every tap on the views given this activity as listener.
 */
public class SubjectDetailsActivity extends BaseActivity{

    /**
     * Filled only by a reply whose code is "0"; poks, attImg and attVoice are taken from it at the
     * same moment.
     */
    private SubjectsDetail.SubjectsDetailList subjectsDetailList;
    private List<SubjectPoks.Poks> poks;
    /**
     * Holds the most recent download task. Each doDownLoadWork call replaces it, and a pause
     * cancels whichever task is current.
     */
    private DownZipUtils task;
    private SubjectDetailsActivity context;
    private LinearLayout ll_back,ll_downland;
    private ImageView iv_Pok,iv_go,iv_downland,iv_rabbit_baby;
    private DisplayImageOptions options;
    /**
     * Taken from the intent in init, except for a few fields. wxId comes from shared preferences.
     * pokId and played come from the first pok of the subject reply. type is "img" or "voice" and
     * names the package being downloaded.
     */
    private String subid,name,scene,lon,lat,wxId,pokId,distance,buildid,type,played;
    private RelativeLayout rl_bg,rl_content_all;
    protected BitmapDrawable bd;
    protected OtherInfo.Other Ohother;
    private TextView tv_name,tv_downland,tv_refresh,tv_refresh_btn;
    /**
     * These values are compared with downState and with the state the download listener reports.
     * IMG_FINISH ends only the image package; FINISH ends the voice package.
     */
    private int DOWNING = 1,PAUSE = 2,DEFEATED = 3,FINISH = 4,CONTINUE = 5,IMG_FINISH = 6;
    /**
     * 0 means no download has started on this screen; a tap on the download row in this state
     * starts the image package.
     */
    private int downState = 0;
    private Dialog diaLog;
    private SubjectsDetail.AttaImage attImg;
    private SubjectsDetail.Voice attVoice;
    private LinearLayout ll_refresh;


    final Handler handler = new Handler();
    /**
     * Moves the download icon from 40 above to 100 below its place over 900 ms. It then reposts
     * itself after another 900 ms, so the loop runs until removeCallbacks is called on pause,
     * failure, finish or destroy.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -40, 100);
            translateAnimation.setDuration(900);
            iv_downland.startAnimation(translateAnimation);
            handler.postDelayed(this, 900);
        }
    };

    @Override
    protected void init() {
        setContentView(R.layout.activity_subject_details);
        context = this;
        BaseApplication.addActivity(context);
        // A missing extra leaves its field null. scene, lon, lat and buildid are sent back
        // unchanged in the subject request.
        subid = getIntent().getStringExtra("subid");
        name = getIntent().getStringExtra("name");
        scene = getIntent().getStringExtra("scene");
        lon = getIntent().getStringExtra("lon");
        lat = getIntent().getStringExtra("lat");
        distance = getIntent().getStringExtra("distance");
        buildid = getIntent().getStringExtra("buildid");
        // An empty wxId means no stored login. It decides whether a pok tap checks the device or
        // asks for location, and whether the download row is shown.
        wxId = SharedPreferencesUtils.getString(UIUtils.getContext(),"wxId","");
    }



    @Override
    protected void initView() {
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        iv_rabbit_baby = (ImageView) findViewById(R.id.iv_rabbit_baby);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        rl_content_all = (RelativeLayout) findViewById(R.id.rl_content_all);
        iv_Pok = (ImageView) findViewById(R.id.iv_Pok);
        iv_Pok.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_go = (ImageView) findViewById(R.id.iv_go);
        iv_go.setOnClickListener(this);
        ll_downland = (LinearLayout) findViewById(R.id.ll_downland);
        ll_downland.setOnClickListener(this);
        iv_downland = (ImageView) findViewById(R.id.iv_downland);
        tv_downland = (TextView) findViewById(R.id.tv_downland);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_refresh_btn = (TextView) findViewById(R.id.tv_refresh_btn);
        tv_refresh_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Images are cached on disk but not in memory, subsampled, decoded as RGB_565 and drawn
        // with rounded corners of radius 20.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new RoundedBitmapDisplayer(20)).bitmapConfig(Bitmap.Config.RGB_565).build();
        // scene + "" turns a null scene extra into the text "null" before it is sent.
        getSubjectsFromNet("0",subid,scene+"",lon,lat,buildid);
        tv_name.setText(name);
        // bd is reused for each drawable, so after these lines it only refers to the last one.
        bd = ImageUtils.readBitMapDrawable(context, R.drawable.go_bg);
        rl_bg.setBackgroundDrawable(bd);
        bd = ImageUtils.readBitMapDrawable(context, R.drawable.pok_nopic);
        iv_Pok.setBackgroundDrawable(bd);
        bd = ImageUtils.readBitMapDrawable(context, R.drawable.rabbit_baby);
        iv_rabbit_baby.setBackgroundDrawable(bd);
    }

    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * With once-location set, each getLocation call delivers at most one result here. Error code 0
     * stores the coordinates and then asks for the game list, so nowLat and nowLon are set before
     * processGameDetail measures the distance. Code 12 shows a prompt to check that location
     * service is on. Any other code shows the error text. Both error cases hide the content and
     * show the refresh panel, and a null location changes nothing.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                LogUtils.e("===getErrorCode=="+aMapLocation.getErrorCode()+aMapLocation.getErrorInfo());
                if (aMapLocation.getErrorCode() == 0) {
                    nowLat = aMapLocation.getLatitude();
                    nowLon = aMapLocation.getLongitude();
                    getGameListFromNet("0", subid, pokId);
                }else if (aMapLocation.getErrorCode() == 12) {
                    rl_content_all.setVisibility(View.GONE);
                    ll_refresh.setVisibility(View.VISIBLE);
                    tv_refresh.setText("请确认定位服务已开启后重试");
                }else{
                    rl_content_all.setVisibility(View.GONE);
                    ll_refresh.setVisibility(View.VISIBLE);
                    tv_refresh.setText("定位异常 ："+aMapLocation.getErrorInfo());
                }
            }
        }
    };
    /**
     * Holds the last position the listener accepted; both values stay 0.0 until one arrives.
     */
    private double nowLat;
    private double nowLon;

    /**
     * Builds a new client on every call and starts it. It asks for a single high-accuracy
     * position, with no address, no Wi-Fi active scan and no mock locations. The result arrives in
     * mLocationListener.
     */
    private void getLocation() {
        mLocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(false);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(false);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.startLocation();
    }

    /**
     * 请求服务器获取主题详情
     */
    public void getSubjectsFromNet(String pageno, String subid,String scene,String lon,String lat,String buildid) {
        // The loading dialog is kept in diaLog, so a later request replaces it; both callbacks
        // below dismiss it.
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
        // On success the body goes to processSubjectsDetail. On failure the content is hidden and
        // the refresh panel shows a network error; tv_refresh_btn then sends this same request
        // again.
        XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETSUBJECTPOKS, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                diaLog.dismiss();
                LogUtils.e("====获取主题详情信息======  " + responseInfo.result);
                processSubjectsDetail(responseInfo.result);
            }

            public void onFailure(HttpException error, String msg) {
                diaLog.dismiss();
                rl_content_all.setVisibility(View.GONE);
                ll_refresh.setVisibility(View.VISIBLE);
                tv_refresh.setText("网络连接异常");
            }
        });
    }

    /**
     * Called when no wxId is stored. It asks the server about this device by its IMEI, and the
     * reply's status picks the prompt.
     */
    public void getCheckDevStatus(){

        JsonObject data = new JsonObject();
        data.addProperty("pageno", "0");
        data.addProperty("guid", SystemUtils.getIMEI());
        RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
        XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.CHECKDEVSTATUS, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                OtherInfo bean = gson.fromJson(responseInfo.result, OtherInfo.class);
                OtherInfo.Other other = bean.data;
                // Status "1" shows the login dialog and "0" the register dialog, both with request
                // code LOGININ so that onActivityResult rereads wxId. Any other status shows
                // nothing.
                if (other.status.equals("1")) {
                    UIUtils.loginDialog(true,"您还没有登录哦!!!",context,LOGININ,"登录后才能帮您保存进度和奖励");
                } else if (other.status.equals("0")) {
                    UIUtils.loginDialog(false,"您还没有注册哦!!!",context,LOGININ,"注册后才能帮您保存进度和奖励");
                }
                LogUtils.e("====检查设备是否用过======  " + responseInfo.result);
            }
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(context,"请检查网络设置");
            }
        });
    }

    /**
     *
     * 解析主题详情数据并且赋值给全局变量存起来
     * @param result
     */
    protected void processSubjectsDetail(String result) {
        // A code other than "0" shows the busy message on the refresh panel and leaves every
        // earlier field as it was.
        SubjectsDetail bean = parserSubjectsJSON(result);
        if (bean.code.equals("0")) {
            subjectsDetailList = bean.data;
            poks = subjectsDetailList.poks;
            attImg = subjectsDetailList.attachment.img;
            attVoice = subjectsDetailList.attachment.voice;
            // An attachment is dropped when its URL, appended to the local base folder, would land
            // outside that folder. If either one is dropped, the download row is hidden below.
            if (attImg != null && !isInsideLocalDir(attImg.url)) {
                attImg = null;
            }
            if (attVoice != null && !isInsideLocalDir(attVoice.url)) {
                attVoice = null;
            }
            // Only the first pok is used. Its played flag and id drive the game path, and its
            // picture is loaded only when its URL stays inside the local folder.
            if(poks != null && poks.size() >0){
                rl_content_all.setVisibility(View.VISIBLE);
                ll_refresh.setVisibility(View.GONE);
                played = poks.get(0).played;
                pokId = poks.get(0).pokid;
                if (!TextUtils.isEmpty(poks.get(0).imgurl) && isInsideLocalDir(poks.get(0).imgurl)) {
                    iv_Pok.setMaxHeight(710);
                    iv_Pok.setMaxWidth(355);
                    // The local copy under the base folder is the first source, and the same
                    // relative URL on Constants.HOST is the remote one.
                    ImageUtils.loadImage(context, "/mnt/sdcard/wanxueb" + poks.get(0).imgurl, Constants.HOST + poks.get(0).imgurl, iv_Pok, options);
                }
            }else{
                rl_content_all.setVisibility(View.GONE);
                ll_refresh.setVisibility(View.VISIBLE);
                tv_refresh.setText("网络繁忙，请稍候重试");
            }

            // The download row needs a stored wxId and both attachments. A DownDao record for the
            // image package's URL and version counts as already downloaded and sets downState to
            // FINISH, which no onClick branch handles, so later taps do nothing.
            if(!TextUtils.isEmpty(wxId) && null != attImg && null != attVoice){
                DownDao downDao = new DownDao(context);
                DownInfo downInfo = downDao.find(Constants.HOST+attImg.url,attImg.version);
                if(downInfo != null){
                    downState = FINISH;
                    tv_downland.setText("已下载");
                    bd = ImageUtils.readBitMapDrawable(context, R.drawable.finish);
                    iv_downland.setBackgroundDrawable(bd);
                    ll_downland.setVisibility(View.VISIBLE);
                }else{
                    // Sizes are treated as kilobytes. For example, "1500.5" and "300.7" sum to
                    // 1801.2, which is truncated to 1801, and 1801 * 1024 bytes go to
                    // formatFileSize. An empty size counts as 0, and text that is not a number
                    // makes Double.valueOf throw NumberFormatException.
                    double attImgDouble = 0,attVoiceDouble = 0;
                    if(!TextUtils.isEmpty(attImg.size)){
                        attImgDouble = Double.valueOf(attImg.size);
                    }
                    if(!TextUtils.isEmpty(attVoice.size)){
                        attVoiceDouble = Double.valueOf(attVoice.size);
                    }
                    long size = (long)(attVoiceDouble+attImgDouble);
                    String downlandSize = StringUtils.formatFileSize(size*1024,true);
                    tv_downland.setText("离线包 "+downlandSize);
                    bd = ImageUtils.readBitMapDrawable(context, R.drawable.downland_icon);
                    iv_downland.setBackgroundDrawable(bd);
                    ll_downland.setVisibility(View.VISIBLE);
                }
            }else{
                ll_downland.setVisibility(View.GONE);
            }
        }else{
            rl_content_all.setVisibility(View.GONE);
            ll_refresh.setVisibility(View.VISIBLE);
            tv_refresh.setText("系统繁忙，请稍候再试");
        }
    }

    /**
     * Resolves the base folder, and the base folder plus relativeUrl, to canonical paths. The
     * target must start with the base plus a separator. "/subImgs/a.zip" passes. "/../x" resolves
     * outside the base and fails. "abc" gives "/mnt/sdcard/wanxuebabc", which shares the prefix
     * text but lacks the separator, so it fails. A null URL or an IOException also gives false.
     */
    private static boolean isInsideLocalDir(String relativeUrl) {
        if (relativeUrl == null) {
            return false;
        }
        try {
            String base = new File("/mnt/sdcard/wanxueb").getCanonicalPath();
            String target = new File("/mnt/sdcard/wanxueb" + relativeUrl).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Gson leaves fields that are absent from the JSON null, so code, data and attachment can be
     * null here.
     */
    private SubjectsDetail parserSubjectsJSON(String json) {
        Gson gson = new Gson();
        SubjectsDetail bean = gson.fromJson(json, SubjectsDetail.class);
        return bean;
    }

    /**
     * Request code shared by both login dialogs; onActivityResult checks it.
     */
    public static final int LOGININ = 300;

    /**
     * Any result for LOGININ rereads wxId, whatever the result code. The user must then tap the
     * pok again to continue.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data) {
        if (requestCode == LOGININ) {
            wxId = SharedPreferencesUtils.getString(context,"wxId","");
        }
    }

    /**
     * Without wxId the flow stops at the login or register prompt. With wxId it goes on to
     * location, then the game list, then a game screen.
     */
    private void clickPok() {
        if(TextUtils.isEmpty(wxId)){
            getCheckDevStatus();
        }else {
            getLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ScreenSwitch.finish(context);
                break;
            case R.id.ll_number :
                // Only records a statistics event; no screen changes.
                MobclickAgent.onEvent(context, "1013");
                break;
            case R.id.iv_Pok:
                clickPok();
                break;
            case R.id.tv_refresh_btn:
                getSubjectsFromNet("0",subid,scene+"",lon,lat,buildid);
                LogUtils.e("===定位刷新===");
                break;
            case R.id.iv_go:
                clickPok();
                break;
            case R.id.ll_downland:
                    // State 0 and DEFEATED start the image package, DOWNING and CONTINUE pause,
                    // and PAUSE resumes. FINISH and any other state ignore the tap.
                    if(downState == 0){
                        MobclickAgent.onEvent(context, "1012");
                        type = "img";
                        // The download starts only when external storage is mounted; otherwise
                        // downState stays 0 and the tap does nothing.
                        boolean isSD = prepareDownDirs();
                        if (isSD) {
                            downState = DOWNING;
                            handler.post(runnable);
                            // Saves into subImgs under the base folder, at the same relative path
                            // as on the server. DOWNING marks a fresh start.
                            doDownLoadWork(Constants.HOST + attImg.url, "/mnt/sdcard/wanxueb/subImgs/", "/mnt/sdcard/wanxueb" + attImg.url,name,attImg.version,DOWNING);
                        }
                    }else if(downState == DOWNING){
                        tv_downland.setText("暂停中");
                        handler.removeCallbacks(runnable);
                        bd = ImageUtils.readBitMapDrawable(context, R.drawable.stop_cloud);
                        iv_downland.setBackgroundDrawable(bd);
                        downState = PAUSE;
                        // The current task is cancelled and told it is paused. type is kept, so a
                        // resume knows which package to fetch.
                        task.cancel(true);
                        task.setState(downState);
                    }else if(downState == PAUSE){
                        // A resume builds a new task for the package named by type and passes
                        // CONTINUE instead of DOWNING.
                        handler.post(runnable);
                        bd = ImageUtils.readBitMapDrawable(context, R.drawable.downland_icon);
                        iv_downland.setBackgroundDrawable(bd);
                        // A pause after the image package goes on with the voice package.
                        if (type.equals("voice")) {
                            doDownLoadWork(Constants.HOST + attVoice.url, "/mnt/sdcard/wanxueb/subVoice/", "/mnt/sdcard/wanxueb" + attVoice.url,name,attVoice.version,CONTINUE);
                        } else {
                            doDownLoadWork(Constants.HOST + attImg.url, "/mnt/sdcard/wanxueb/subImgs/", "/mnt/sdcard/wanxueb" + attImg.url,name,attImg.version,CONTINUE);
                        }
                        downState = CONTINUE;
                    }else if(downState == CONTINUE){
                        handler.removeCallbacks(runnable);
                        bd = ImageUtils.readBitMapDrawable(context, R.drawable.stop_cloud);
                        iv_downland.setBackgroundDrawable(bd);
                        downState = PAUSE;
                        task.cancel(true);
                        task.setState(downState);
                    }else if(downState == DEFEATED){
                        // After a failure, type is reset to "img" and the chain starts again from
                        // the image package.
                        handler.post(runnable);
                        bd = ImageUtils.readBitMapDrawable(context, R.drawable.downland_icon);
                        iv_downland.setBackgroundDrawable(bd);
                        downState = DOWNING;
                        type = "img";
                        doDownLoadWork(Constants.HOST + attImg.url, "/mnt/sdcard/wanxueb/subImgs/", "/mnt/sdcard/wanxueb" + attImg.url,name,attImg.version,DOWNING);
                    }
                break;
        }
    }

    /**
     * 请求服务器获取游戏列表
     */
    public void getGameListFromNet(String pageno, String subjectId, String pokid) {
        JsonObject data = new JsonObject();
        data.addProperty("pageno", pageno);
        data.addProperty("subjectId", subjectId);
        data.addProperty("pokid", pokid);
        RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
        XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETGAMELIST, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("====获取主题详情信息======  " + responseInfo.result);
                ConfigCacheUtil.setUrlCache(responseInfo.result, Constants.GETGAMELIST);
                processGameDetail(responseInfo.result);
                LogUtils.e("===设置缓存====");
            }

            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(context,"请检查网络设置");
                LogUtils.e("====获取主题详情信息====== " + error+"=======msg======"+msg);
            }
        });
    }

    /**
     *
     * 解析单个主题详情数据并且赋值给全局变量存起来
     * @param result
     */
    protected void processGameDetail(String result) {
        // Only the location listener calls getGameListFromNet, so nowLat and nowLon hold that
        // position here. A code other than "0" leaves the user on this screen.
        GameData bean = parserJSON(result);
        if(bean.code.equals("0")){
            Bundle bundle = new Bundle();
            bundle.putString("pokId", pokId);
            bundle.putString("subid", subid);
            bundle.putString("played", poks.get(0).played);
            bundle.putString("pokName", poks.get(0).pokname);
            // played is the first pok's flag saved by processSubjectsDetail. "1" opens the read
            // screen with longDistance false. Otherwise scene "0" opens WlsdActivity with the
            // pok's media URLs, scene "1" checks the distance, and any other scene opens nothing.
            if (played.equals("1")) {
                bundle.putBoolean("longDistance", false);
                ScreenSwitch.switchActivity(context, GameCheackReadActivity.class, bundle);
            } else {
                bundle.putString("pokname", poks.get(0).pokname);
                bundle.putString("locimgurl", poks.get(0).locimgurl);
                bundle.putString("locvoiceurl", poks.get(0).locvoiceurl);
                bundle.putString("locdes", poks.get(0).locdes);
                bundle.putString("magimgurl", poks.get(0).magimgurl);
                bundle.putString("magvoiceurl", poks.get(0).magvoiceurl);
                bundle.putString("imgurl", poks.get(0).imgurl);
                bundle.putString("voiceurl", poks.get(0).voiceurl);
                if (scene.equals("0")) {
                    ScreenSwitch.switchActivity(context, WlsdActivity.class, bundle);
                } else if (scene.equals("1")) {
                    bundle.putString("lat", poks.get(0).lat);
                    bundle.putString("lon", poks.get(0).lon);
                    LogUtils.e("===poks.get(0).lon==="+poks.get(0).lon+"====poks.get(0).lat==="+poks.get(0).lat);

                    /**
                     * 计算比较距离
                     */
                    int pokDistance = (int) UIUtils.getDistance(nowLon,nowLat,Double.parseDouble(poks.get(0).lon),Double.parseDouble(poks.get(0).lat));
                    LogUtils.e("=====nowLon=="+nowLon+"===nowLat=="+nowLat+"===doub_distance=="+pokDistance);
                    // The distance from the position to the pok, truncated to an int, picks the
                    // path. A value of 1500, or exactly 2000, asks for the nearest same subject
                    // and then opens the compass screen; 2001 opens the read screen with
                    // longDistance true. The pok's lon and lat must parse as numbers, or
                    // parseDouble throws.
                    if(pokDistance <= 2000){
                        bundle.putBoolean("longDistance", false);
                        bundle.putSerializable("poks", poks.get(0));
                        getnextsamesubject("0", pokId, nowLat+"", nowLon+"",bundle);
                    }else{
                        bundle.putBoolean("longDistance", true);
                        ScreenSwitch.switchActivity(context,GameCheackReadActivity.class,bundle);
                    }

                }
            }
        }
    }
    /**
     * 请求服务器获取相同主题详情
     */
    private void getnextsamesubject(String pageno, String pokId,String lat,String lon,final Bundle bundle) {
        // On success the reply is cached under GETNEXTSAMESUBJECT, and then the compass screen
        // opens with the bundle from processGameDetail, whatever the reply holds. On failure the
        // user stays on this screen.
        JsonObject data = new JsonObject();
        data.addProperty("pageno", pageno);
        data.addProperty("pokId", pokId);
        data.addProperty("lat", lat);
        data.addProperty("lon", lon);
        RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
        XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETNEXTSAMESUBJECT, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                /**
                 * 设置缓存数据
                 */
                ConfigCacheUtil.setUrlCache(responseInfo.result, Constants.GETNEXTSAMESUBJECT);
                ScreenSwitch.switchActivity(context,GameCompassActivity.class,bundle);
                LogUtils.e("====获取最近的相同主题======  " + responseInfo.result);

            }

            public void onFailure(HttpException error, String msg) {
                diaLog.dismiss();
            }
        });
    }


    /**
     * 解析主题详情json数据
     * @param result
     */
    private GameData parserJSON(String result) {
        // Same approach as parserSubjectsJSON, reading the game-list reply into GameData.
        Gson gson = new Gson();
        GameData bean = gson.fromJson(result, GameData.class);
        return bean;
    }

    /**
     * 判断SD卡是否挂好
     * @return
     */
    private boolean prepareDownDirs(){
        // Creates subImgs and subVoice under the base folder only when external storage reports
        // MEDIA_MOUNTED, and returns whether it did.
        boolean isSD = false;
        String sd = Environment.getExternalStorageState();
        if(sd.equals(Environment.MEDIA_MOUNTED)){
            createDownDirs();
            isSD = true;
        }
        return isSD;
    }
    private void createDownDirs(){
        File imageFile = new File("/mnt/sdcard/wanxueb/subImgs/");
        if(!imageFile.exists()){
            imageFile.mkdirs();
        }
        File voiceFile = new File("/mnt/sdcard/wanxueb/subVoice/");
        if(!voiceFile.exists()){
            voiceFile.mkdirs();
        }
    }

    /**
     * Builds a new task and stores it in task, replacing the previous one. It passes the starting
     * state and the current type before execute, so type must already name the wanted package. The
     * listener writes every reported state into downState, so onClick always sees the task's
     * latest state.
     */
    private void doDownLoadWork(String url, String path,String downPath,String subName,String ver,int state) {
         task = new DownZipUtils(url,path,downPath,subName,ver,this,new DownZipUtils.StateChangeListener() {
            @Override
            public void setOnStateShange(int state,int progress, int totalLength) {
                downState = state;
                // Progress text is shown only while type is "img"; the voice package changes
                // nothing until it ends. progress * 100L makes the arithmetic long, so 512000 of
                // 2048000 gives 25 without int overflow. A totalLength of 0 throws
                // ArithmeticException.
                if(state == DOWNING || state==CONTINUE){
                    if(!type.equals("voice")){
                        if (type.equals("img")) {
                            tv_downland.setText("下载中:" + progress * 100L / totalLength + "%");
                        }
                    }
                }else if(state == IMG_FINISH){   //图片下载完成
                    tv_downland.setText("已下载");
                    handler.removeCallbacks(runnable);
                    bd = ImageUtils.readBitMapDrawable(context, R.drawable.finish);
                    iv_downland.setBackgroundDrawable(bd);
                    doZipExtractorWork("/mnt/sdcard/wanxueb" + attImg.url,name,attImg.version,Constants.HOST + attImg.url);
                    type = "voice";
                    doDownLoadWork(Constants.HOST + attVoice.url, "/mnt/sdcard/wanxueb/subVoice/", "/mnt/sdcard/wanxueb" + attVoice.url,name,attVoice.version,DOWNING);
                }else if(state == DEFEATED){
                    // downState is now DEFEATED, so the next tap on the row restarts the chain.
                    handler.removeCallbacks(runnable);
                    bd = ImageUtils.readBitMapDrawable(context, R.drawable.refresh_cloud);
                    iv_downland.setBackgroundDrawable(bd);
                    tv_downland.setText("重新下载");
                }else if(state == FINISH){
                    // After a pause in the voice package the label and arrow are set again here.
                    tv_downland.setText("已下载");
                    handler.removeCallbacks(runnable);
                    bd = ImageUtils.readBitMapDrawable(context, R.drawable.finish);
                    iv_downland.setBackgroundDrawable(bd);
                    task.setState(FINISH);
                    doZipExtractorWork("/mnt/sdcard/wanxueb" + attVoice.url,name,attVoice.version,Constants.HOST + attVoice.url);
                    ll_downland.setVisibility(View.VISIBLE);
                }
            }
        });
        task.setState(state);
        task.setType(type);
        task.execute();
    }

    /**
     * Runs the extraction in its own ZipExtractorTask, kept apart from the download task field.
     */
    public void doZipExtractorWork(String inFilename,String name,String version,String url) {
        ZipExtractorTask task = new ZipExtractorTask(inFilename,name,version,url,this,true);
        task.execute();
    }

    /**
     * 当activity被销毁是，清空释放bitmap
     */
    @Override
    protected void onDestroy() {
        // Removes the runnable so the icon animation stops reposting itself once the screen is
        // gone.
        super.onDestroy();
        bd = null;
        handler.removeCallbacks(runnable);
        LogUtils.e("=====POK==="+"+onDestroy");
    }
}
