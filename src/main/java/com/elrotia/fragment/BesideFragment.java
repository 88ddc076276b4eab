/*
 * Shows a pull-to-refresh list of nearby outdoor subjects or indoor buildings, chosen by the scene
 * field (1 outdoor, 0 indoor). Loading starts in initData with a single location fix. A successful
 * fix runs a small POI search, and a successful search requests the first page for the current
 * scene and puts the first POI's address into the list header. Each request posts filters, sort
 * and coordinates, caches first-page responses, and hands the JSON to initOutDoorData or
 * initIndoorData to rebuild the list; the parsers also set the shared pageno and pagecount that
 * onLoadingMore uses to fetch and append the next page. On a failed request or POI search the last
 * cached first page for that scene is shown. The scene buttons and the filter screen result
 * re-read filters from ThemDao and preferences and request page 1, while pull-down refresh repeats
 * the request with the current filters.
 */
package com.elrotia.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseFragment;
import com.elrotia.base.Constants;
import com.elrotia.bean.Buildings;
import com.elrotia.bean.Fields;
import com.elrotia.bean.SubjectsData;
import com.elrotia.db.ThemDao;
import com.elrotia.ui.IndoorThemActivity;
import com.elrotia.ui.SubjectDetailsActivity;
import com.elrotia.ui.ThemScreenActivity;
import com.elrotia.utils.CommonAdapter;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.ViewHolder;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.PullToListView;
import com.elrotia.view.SelectableRoundedImageView;

import java.util.List;

/**
 * 身边页面
 *
 */
public class BesideFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        PullToListView.OnRefreshListener {


    /**
     * Background image for iv_theme, reloaded as the outdoor or venue drawable whenever a scene's
     * list is requested after a location fix or a scene switch.
     */
    private BitmapDrawable bd;
    private RelativeLayout rl_bg;
    private RelativeLayout rl_title_bg;
    private RelativeLayout rl_no_data;
    private ImageView iv_theme;
    private ImageView iv_outdoors;
    private ImageView iv_intdoors;
    private ImageView iv_adv;
    private RelativeLayout rl_them;
    private LinearLayout ll_screen;
    private PullToListView listView;
    private DisplayImageOptions options;
    /**
     * Scratch value shared by every outdoor row: convert parses the row's playedpok into it just
     * before computing that row's progress, so it carries no meaning between rows.
     */
    private Integer playedpok;

    /**
     * 上下文信息
     */
    private FragmentActivity context;
    /**
     * 当前选择主题类型：0室内，1室外
     */
    private int scene = 1;
    /**
     * 视图对象
     */
    private View view;
    /**
     * One-shot location client created in getLocation; its listener starts the initial list
     * request once a fix and the POI search both succeed.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * 纬度
     */
    private String lat;
    /**
     * 经度
     */
    private String lang;
    /**
     * District name plus title of the first POI found around the fix, shown in the list header; it
     * stays null when the search returns no POI.
     */
    private String address;
    /**
     * 户外课件列表
     */
    private List<SubjectsData.SubjectsList> subjectsList;
    /**
     * 室内课件列表
     */
    private List<Buildings.BuildingsList> buildingsList;
    /**
     * 总页数
     */
    private String pagecount;
    /**
     * 当前页数
     */
    private String pageno = "1";

    /**
     * Semicolon-joined outdoor filter names built by initFields, e.g. "a;b;".
     */
    private String fields;
    /**
     * Filter values from ThemDao for the current scene: names for outdoor, which initFields joins
     * into fields, and ids for indoor, which getBuildingsFromNet sends as the scene array.
     */
    private List<String> listItem;

    /**
     * 弹窗
     */
    private Dialog diaLog;
    /**
     * 数据库操作
     */
    private ThemDao dao;
    /**
     * Sort option sent as the sort parameter, read from preferences under sort_outdoor_id or
     * sort_indoor_id depending on scene; it is also forwarded to IndoorThemActivity.
     */
    private int sort_id;
    /**
     * Adapter over buildingsList, rebuilt by each initIndoorData call that gets rows; indoor
     * load-more appends call notifyDataSetChanged on it.
     */
    private CommonAdapter<Buildings.BuildingsList> indoorAdapter;
    /**
     * Adapter over subjectsList, rebuilt by each initOutDoorData call that gets rows; load-more
     * appends and refrushView notify it, so those paths expect an outdoor list to have been shown
     * first.
     */
    private CommonAdapter<SubjectsData.SubjectsList> mAdapter;
    /**
     * POI query built for each location fix: empty keyword and type, the fix's city code, first
     * page of at most 10 results.
     */
    private PoiSearch.Query query;
    /** 当前友盟统计名称 */
    private String mPageName="BesideFragment";
    /**
     * Index into subjectsList of the outdoor row opened last, so refrushView can write the
     * returned played count back to that row.
     */
    protected int checkId;
    /**
     * Result code that refrushView handles when the subject detail screen returns an updated
     * played count.
     */
    private final int RESULT_CODE_SUBJECT=200;
    /**
     * Result code that refrushView handles when the filter screen returns; it triggers a
     * first-page reload for the current scene.
     */
    private final int THEMSCREENCODE=100;
    @Override
    public View createLoadedView(LayoutInflater inflater) {
        // The inflated root is kept in view because initView looks up every widget through it, so
        // it must be assigned before initView runs.
        view = UIUtils.inflate(R.layout.fragment_beside);
        context = getActivity();
        LogUtils.e("======createLoadedView====");
        initView();
        return view;
    }

    /**
     * Binds the widgets and wires listeners: the theme image, both scene buttons and the filter
     * row go to onClick, touches on the list go to onTouch for the title fade, and pull-down and
     * load-more go to onPullDownRefresh and onLoadingMore.
     */
    private void initView() {
        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        rl_title_bg = (RelativeLayout) view.findViewById(R.id.rl_title_bg);
        iv_theme = (ImageView) view.findViewById(R.id.iv_theme);
        iv_theme.setOnClickListener(this);
        rl_them = (RelativeLayout) view.findViewById(R.id.rl_them);

        iv_outdoors = (ImageView) view.findViewById(R.id.iv_outdoors);
        iv_outdoors.setOnClickListener(this);
        iv_intdoors = (ImageView) view.findViewById(R.id.iv_intdoors);
        iv_intdoors.setOnClickListener(this);
        iv_adv = (ImageView) view.findViewById(R.id.iv_adv);
        ll_screen = (LinearLayout) view.findViewById(R.id.ll_screen);
        ll_screen.setOnClickListener(this);
        listView = (PullToListView) view
                .findViewById(R.id.listview);
        listView.setOnTouchListener(this);
        listView.isEnabledPullDownRefresh(true);
        listView.isEnabledLoadingMore(true);
        listView.setOnRefreshListener(this);
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        tv_no_found = (TextView) view.findViewById(R.id.tv_no_found);

    }

    @Override
    public void initData() {
        LogUtils.e("===========initData==============");
        // The outdoor sort falls back to 2 here, whereas the scene buttons and refrushView fall
        // back to 0 when the preference is absent.
        sort_id = SharedPreferencesUtils.getInt(context, "sort_outdoor_id", 2);
        // Shared display options for outdoor row images: placeholder while loading and on failure,
        // disk cache only, and RGB_565 decoding, which takes two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defalut) // 设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.defalut) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片的缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build(); // 构建完成

        // No list is requested here directly; the location callback issues the first request, so
        // nothing loads until a fix arrives or a scene button is tapped.
        getLocation();

        XHttpUtils xutils=new XHttpUtils(context);
        // Version check through XHttpUtils, started alongside location and not awaited by anything
        // in this fragment.
        xutils.getVersion(false);
    }

    /**
     * 获取地理经纬度
     */
    private void getLocation() {
        // High-accuracy single fix without address lookup and with mock locations refused; the
        // result arrives in mLocationListener.
        mLocationClient=new AMapLocationClient(context);
        mLocationOption=new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(false);
        mLocationOption.setOnceLocation(true);//是否单次定位
        mLocationOption.setWifiActiveScan(true);//是否主动扫描Wifi
        mLocationOption.setMockEnable(false);// 是否允许模拟位置
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.startLocation();
    }

    /**
     * 定位获取经纬度回调
     */
    private AMapLocationListener mLocationListener=new AMapLocationListener() {

        // Ignores null results and any non-zero error code, so a failed fix leaves lat and lang
        // null and loads nothing. On success the coordinates are stored as strings, matching the
        // string properties every request sends, and a POI search in a 50 metre radius around the
        // fix starts; its callback does the loading.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if(amapLocation!=null){
                LogUtils.e("===getErrorCode=="+amapLocation.getErrorCode()+amapLocation.getErrorInfo());
                if(amapLocation.getErrorCode()==0){
                    lat = amapLocation.getLatitude() + "";// 纬度
                    lang = amapLocation.getLongitude() + "";// 经度
                    query = new PoiSearch.Query("", "", amapLocation.getCityCode());
                    query.setPageSize(10);// 设置每页最多返回多少条poiitem
                    query.setPageNum(0);// 设置查第一页
                    PoiSearch poiSearch = new PoiSearch(context, query);
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(),
                            amapLocation.getLongitude()), 50));
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

                        @Override
                        public void onPoiSearched(PoiResult result, int rCode) {
                            LogUtils.e("====rCode===" + rCode);
                            // Only a POI result code of 0 leads to a network request; the scene at
                            // callback time picks buildings or subjects, and the page comes from
                            // the shared pageno field, which starts as "1".
                            if (rCode == 0) {
                                if (scene == 0) {
                                    // dao must already exist for scene 0 here; initFields and the
                                    // indoor button create it, and with the default scene 1 the
                                    // outdoor branch runs first.
                                    listItem = dao.findId();
                                    bd = ImageUtils.readBitMapDrawable(context, R.drawable.venue);// 背景图片
                                    iv_theme.setBackgroundDrawable(bd);
                                    getBuildingsFromNet(pageno, sort_id + "", listItem, lang, lat);
                                } else {
                                    // initFields runs before the request because it creates dao
                                    // and fills fields from it.
                                    initFields();
                                    bd = ImageUtils.readBitMapDrawable(context, R.drawable.outdoor);// 背景图片
                                    iv_theme.setBackgroundDrawable(bd);
                                    getSubjectsFromNet(pageno, sort_id + "", fields, scene + "", "1", lang, lat, "");
                                }
                                // The address is set after the request is sent and only when at
                                // least one POI came back.
                                if (result != null && result.getPois() != null && !result.getPois().isEmpty()) {
                                    address = result.getPois().get(0).getAdName() + result.getPois().get(0).getTitle();
                                    listView.setAddress(address);
                                }
                            } else {
                                // A failed POI search shows the cached first page for the current
                                // scene instead, if an earlier successful load stored one.
                                ToastUtils.show(context, "定位出现异常,请检查网络是否连接");

                                if (scene == 0) {
                                    String json = ConfigCacheUtil.getUrlCache(Constants.GETBUILDINGS,
                                    ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML);
                                    if (!TextUtils.isEmpty(json)) {
                                        initIndoorData(json);
                                    }
                                }else {
                                    String json = ConfigCacheUtil.getUrlCache(Constants.GETSUBJECTS,
                                            ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML);
                                    if (!TextUtils.isEmpty(json)) {
                                        initOutDoorData(json);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onPoiItemDetailSearched(PoiItemDetail detail,
                                                            int rCode) {
                        }
                    });
                    poiSearch.searchPOIAsyn();
                 }
            }
        }
    };
    /**
     * 根据地理位置等信息得到课件列表
     */
    public void getSubjectsFromNet(final String pageno,
                                   String sort, String fields, String scene,
                                   String showplayed,  String lon, String lat,String buildid ) {
        // The loading dialog is kept in the shared diaLog field, and both callbacks dismiss it, so
        // each call has to end in onSuccess or onFailure to close it.
        diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
        diaLog.show();

        // Request body: every argument goes in as a string property, including fields as
        // semicolon-joined names and the empty buildid this fragment always passes.
        JsonObject data = new JsonObject();
        data.addProperty("sort", sort);
        data.addProperty("fields", fields);
        data.addProperty("scene", scene);
        data.addProperty("showplayed", showplayed);
        data.addProperty("lon", lon);
        data.addProperty("lat", lat);
        data.addProperty("buildid", buildid);
        // The page number reaches the server through getParameter; the two leading arguments are
        // passed as given.
        RequestParams params = XHttpUtils.getParameter("1", "20", pageno, data);
        XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETSUBJECTS, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("====获取商家对应POK信息====== " + pageno + "===" + responseInfo.result);
                        diaLog.dismiss();
                        // The final pageno parameter, not the field, decides the mode: above 1
                        // appends to the shown list, while 1 or the pull-down value 0 caches the
                        // raw response and rebuilds the list. For example load-more with "3"
                        // appends, and a refresh with "0" replaces.
                        if(Integer.valueOf(pageno)>1){
                        	ToastUtils.show(context, "加载更多成功");
                            SubjectsData bean= parserSubjectsJSON(responseInfo.result);
                            // A refused append falls back to initOutDoorData, which parses again
                            // and toasts the server message without changing the list.
                            if (bean.code.equals("0")) {
                                subjectsList.addAll(bean.data);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                initOutDoorData(responseInfo.result);
                            }
                         }else {
                             // Only responses on this replace path are cached, so the fallbacks
                             // restore a first-page response rather than appended pages.
                             ConfigCacheUtil.setUrlCache(responseInfo.result, Constants.GETSUBJECTS);
                             initOutDoorData(responseInfo.result);
                         }
                        // Ends the pull or load-more indicator on both success paths.
                        listView.onRefreshFinish();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        diaLog.dismiss();
                        listView.onRefreshFinish();
                        ToastUtils.show(context, "请检查网络设置");
                        // On failure the cached first page replaces whatever is shown, appended
                        // pages included, and its parse resets pageno and pagecount to the cached
                        // values.
                        String subjectRest = ConfigCacheUtil.getUrlCache(Constants.GETSUBJECTS,
                                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML);
                        if (!TextUtils.isEmpty(subjectRest)) {
                            initOutDoorData(subjectRest);
                        }
                        LogUtils.e("====获取商家对应POK信息====== " + error + "=======msg======" + msg);
                    }
                });
    }

    /**
     * 根据商家列表得到商家的建筑物信息
     *
     */
    public void getBuildingsFromNet(final String pageno, String sort,
                                    List<String> listItem, String lon, String lat) {
        // Same dialog handling and paging rules as getSubjectsFromNet, but posts sort, coordinates
        // and the selected ids to the buildings endpoint and feeds initIndoorData.
        diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
        diaLog.show();
        JsonObject data = new JsonObject();
        try {
            // Each selected id becomes an object with one id property; ids "7" and "9" give
            // [{"id":"7"},{"id":"9"}] as the scene property, and a null list sends an empty array.
            JsonArray array = new JsonArray();
            if (listItem != null) {
                for (int i = 0; i < listItem.size(); i++) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("id", listItem.get(i));
                    JsonParser jsonParser = new JsonParser();
                    JsonElement element = jsonParser.parse(obj.toString());
                    array.add(element);
                    LogUtils.e("===listItem==" + listItem.get(i));
                }
            }
            data.addProperty("sort", sort);
            data.addProperty("lon", lon);
            data.addProperty("lat", lat);
            data.add("scene", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = XHttpUtils.getParameter("1", "20", pageno, data);
        XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETBUILDINGS, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("====获取建筑物列表======  " + responseInfo.result);
                        diaLog.dismiss();
                        // As in the subjects request, a page above 1 appends to buildingsList,
                        // otherwise the response is cached and the list rebuilt.
                        if(Integer.valueOf(pageno)>1){
                        	ToastUtils.show(context, "加载更多成功");
                            Buildings bean= parserBuildingsJSON(responseInfo.result);
                            if (bean.code.equals("0")) {
                                buildingsList.addAll(bean.data);
                                indoorAdapter.notifyDataSetChanged();
                            } else {
                                initIndoorData(responseInfo.result);
                            }
                        }else {
                            ConfigCacheUtil.setUrlCache(responseInfo.result, Constants.GETBUILDINGS);
                            initIndoorData(responseInfo.result);
                        }
                        listView.onRefreshFinish();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        diaLog.dismiss();
                        listView.onRefreshFinish();
                        ToastUtils.show(context, "请检查网络设置");
                        // Falls back to the cached first page of buildings when the request fails.
                        String buildingsRest = ConfigCacheUtil.getUrlCache(Constants.GETBUILDINGS, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML);
                        if (!TextUtils.isEmpty(buildingsRest)){
                            initIndoorData(buildingsRest);
                        }
                        LogUtils.e("====获取建筑物列表====== " + error + "=======msg======" + msg);
                    }
                });
    }

    /**
     * 初始化室内主题数据
     *
     */
    private void initIndoorData(String result) {
        // A code of "0" with rows builds a new adapter and click handler over the parsed list; "0"
        // with no rows empties both scenes' lists and shows the no-data view; any other code only
        // toasts the server message. The parse also updates pageno and pagecount when the code is
        // "0".
        Buildings bean = parserBuildingsJSON(result);
        if (bean.code.equals("0")) {
            buildingsList = bean.data;
            if (buildingsList != null && buildingsList.size() > 0) {
                rl_no_data.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                indoorAdapter = new CommonAdapter<Buildings.BuildingsList>(UIUtils.getContext(), buildingsList,
                        R.layout.fragment_side_intdoor_item) {

                    // Fills one building row: image from HOST plus the relative imgurl with top
                    // corners rounded by 8dp, building name, distance in metres and the number of
                    // subjects.
                    @Override
                    public void convert(ViewHolder helper, Buildings.BuildingsList item) {
                        SelectableRoundedImageView iv_img = (SelectableRoundedImageView) helper
                                .getView(R.id.iv_img);
                        iv_img.setMaxHeight(710);
                        iv_img.setMaxWidth(355);
                        ImageLoader.getInstance().displayImage(Constants.HOST + item.imgurl, iv_img);
                        iv_img.setCornerRadiiDP(8f, 8f, 0, 0);

                        helper.setText(R.id.tv_addr,
                                item.buildname);
                        helper.setText(R.id.tv_distance, item.distance + "米");
                        helper.setText(R.id.tv_totalpok,
                                item.subjectnum + "个主题课件");

                    }
                };
                listView.setAdapter(indoorAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            View clickedView, int position, long id) {
                        LogUtils.e("======身边页面===室内==" + position);
                        // Position 0 is skipped and position-1 indexes the list, so data rows
                        // start at position 1; the upper bound drops positions past the data, and
                        // clicks are ignored while a pull-down refresh is pending.
                        if (!isPullDownRefresh && position > 0 && position <= buildingsList.size()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("sort", sort_id + "");// 选中类型
                            bundle.putString("buildid", buildingsList.get(position-1).buildId);
                            bundle.putString("lon", lang);
                            bundle.putString("lat", lat);
                            // fields holds the outdoor filter string from the last initFields call
                            // and is forwarded unchanged to the indoor screen.
                            bundle.putString("fields", fields);// 过滤条件
                            ScreenSwitch.switchActivity(getActivity(), IndoorThemActivity.class, bundle);
                        }
                    }
                });

            } else {
                // Both scenes' lists are cleared and their adapters notified so neither adapter
                // keeps stale rows once the no-data view is shown.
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

        } else {
            ToastUtils.show(context, bean.msg);
        }
        // Cleared on every outcome so item clicks work again after a pull-down refresh.
        isPullDownRefresh=false;
    }
    /**
     * 初始化户外主题数据
     *
     */
    private void initOutDoorData(String result) {
        // Outdoor counterpart of initIndoorData with the same three outcomes; its click handler
        // opens the subject details and remembers the row in checkId.
        SubjectsData bean = parserSubjectsJSON(result);
        if (bean.code.equals("0")) {
            subjectsList = bean.data;
            if (subjectsList != null && subjectsList.size() > 0) {
                rl_no_data.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                mAdapter = new CommonAdapter<SubjectsData.SubjectsList>(
                        UIUtils.getContext(), subjectsList,
                        R.layout.fragment_side_outdoor_item) {

                    // Fills one subject row: rounded image when imgurl is set, title, distance, a
                    // progress bar of played count against the radish total, and up to six label
                    // views.
                    @Override
                    public void convert(ViewHolder helper, SubjectsData.SubjectsList item) {
                        SelectableRoundedImageView iv_img = (SelectableRoundedImageView) helper
                                .getView(R.id.iv_img);
                        ProgressBar pb_progress = (ProgressBar) helper
                                .getView(R.id.pb_progress);
                        TextView tv_them0 = (TextView) helper
                                .getView(R.id.tv_them0);
                        TextView tv_them1 = (TextView) helper
                                .getView(R.id.tv_them1);
                        TextView tv_them2 = (TextView) helper
                                .getView(R.id.tv_them2);
                        TextView tv_them3 = (TextView) helper
                                .getView(R.id.tv_them3);
                        TextView tv_them4 = (TextView) helper
                                .getView(R.id.tv_them4);
                        TextView tv_them5 = (TextView) helper
                                .getView(R.id.tv_them5);

                        if (!TextUtils.isEmpty(item.imgurl)) {
                            iv_img.setMaxHeight(280);
                            iv_img.setMaxWidth(320);
                            // Passes a local path built from the same relative imgurl alongside
                            // the remote url and the shared display options.
                            ImageUtils.loadImage(context,
                                    "/mnt/sdcard/wanxueb" + item.imgurl,
                                    Constants.HOST + item.imgurl, iv_img,
                                    options);
                            iv_img.setCornerRadiiDP(8f, 0, 8f, 0);
                        }

                        // 主题
                        helper.setText(R.id.tv_them, item.name );
                        helper.setText(R.id.tv_distance, item.distance  + "米");

                        pb_progress.setMax(100);
                        // Progress is playedpok divided by radishes as a float, times 100,
                        // truncated toward zero: "3" and "4" give 75, "2" and "3" give 66. Both
                        // strings must hold numbers, and the bar colour is set only on this path.
                        if (!TextUtils.isEmpty(item.playedpok)
                                && !TextUtils.isEmpty(item.radishes)) {//播放次数/萝卜数
                            playedpok = Integer.valueOf(item.playedpok);
                            LogUtils.e("======playedpok===="
                                    + String.valueOf(playedpok) + "===radishes=="
                                    + item.radishes);
                            int progress = (int) ((playedpok / Float
                                    .valueOf(item.radishes)) * 100);
                            pb_progress.setProgress(progress);
                            pb_progress
                                    .setBackgroundColor(Color.parseColor("#FA7440"));
                        }
                        // Labels are applied only when the row has a label list; a null list
                        // leaves the six views as they were.
                        if (item.label != null) {
                            addFields(helper, item.label, tv_them0, tv_them1,
                                    tv_them2, tv_them3, tv_them4, tv_them5);
                        }
                    }
                };

                listView.setAdapter(mAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            View clickedView, int position, long id) {
                        LogUtils.e("=====poi===" + position);
                        // Same position guard as the indoor list; checkId is saved before the
                        // details screen opens so the returned count lands on this row.
                        if (!isPullDownRefresh && position > 0 && position <= subjectsList.size()) {
                            Bundle bundle = new Bundle();
                            checkId=position-1;
                            SubjectsData.SubjectsList them = subjectsList.get(position - 1);// 主题数据
                            bundle.putString("subid", them.subid);
                            bundle.putString("name", them.name);
                            bundle.putString("scene", scene + "");//当前选中类型
                            bundle.putString("lon", them.lon);
                            bundle.putString("lat", them.lat);
                            bundle.putString("distance", them.distance);
                            // refrushView tells this screen's result apart from the filter
                            // screen's by result code, since both are started with request code
                            // 1002.
                            ScreenSwitch.switchActivity(context, SubjectDetailsActivity.class, bundle,1002);
                        }
                    }
                });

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
                    listView.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
                listView.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
                tv_no_found.setText("没有相关兴趣点，请重新筛选");
            }

        } else {
            ToastUtils.show(context, bean.msg);
        }
        isPullDownRefresh=false;

    }

    /**
     * Shows the first n of the six label views for n entries from 0 to 6, hides the rest, and sets
     * each shown view's text from the matching entry's name. With three labels, tv_them0 to
     * tv_them2 get names and tv_them3 to tv_them5 are hidden. A list longer than six falls to
     * default and changes nothing.
     */
    private void addFields(ViewHolder helper, List<Fields> fieldsList,
            TextView tv_them0, TextView tv_them1, TextView tv_them2,
            TextView tv_them3, TextView tv_them4, TextView tv_them5) {
        switch (fieldsList.size()) {
        case 0:
            tv_them0.setVisibility(View.GONE);
            tv_them1.setVisibility(View.GONE);
            tv_them2.setVisibility(View.GONE);
            tv_them3.setVisibility(View.GONE);
            tv_them4.setVisibility(View.GONE);
            tv_them5.setVisibility(View.GONE);
            break;
        case 1:
            tv_them0.setVisibility(View.VISIBLE);
            tv_them1.setVisibility(View.GONE);
            tv_them2.setVisibility(View.GONE);
            tv_them3.setVisibility(View.GONE);
            tv_them4.setVisibility(View.GONE);
            tv_them5.setVisibility(View.GONE);
            tv_them0.setText(fieldsList.get(0).name);
            break;
        case 2:
            tv_them0.setVisibility(View.VISIBLE);
            tv_them1.setVisibility(View.VISIBLE);
            tv_them2.setVisibility(View.GONE);
            tv_them3.setVisibility(View.GONE);
            tv_them4.setVisibility(View.GONE);
            tv_them5.setVisibility(View.GONE);
            tv_them0.setText(fieldsList.get(0).name);
            tv_them1.setText(fieldsList.get(1).name);
            break;
        case 3:
            tv_them0.setVisibility(View.VISIBLE);
            tv_them1.setVisibility(View.VISIBLE);
            tv_them2.setVisibility(View.VISIBLE);
            tv_them3.setVisibility(View.GONE);
            tv_them4.setVisibility(View.GONE);
            tv_them5.setVisibility(View.GONE);
            tv_them0.setText(fieldsList.get(0).name);
            tv_them1.setText(fieldsList.get(1).name);
            tv_them2.setText(fieldsList.get(2).name);
            break;
        case 4:
            tv_them0.setVisibility(View.VISIBLE);
            tv_them1.setVisibility(View.VISIBLE);
            tv_them2.setVisibility(View.VISIBLE);
            tv_them3.setVisibility(View.VISIBLE);
            tv_them4.setVisibility(View.GONE);
            tv_them5.setVisibility(View.GONE);
            tv_them0.setText(fieldsList.get(0).name);
            tv_them1.setText(fieldsList.get(1).name);
            tv_them2.setText(fieldsList.get(2).name);
            tv_them3.setText(fieldsList.get(3).name);
            break;
        case 5:
            tv_them0.setVisibility(View.VISIBLE);
            tv_them1.setVisibility(View.VISIBLE);
            tv_them2.setVisibility(View.VISIBLE);
            tv_them3.setVisibility(View.VISIBLE);
            tv_them4.setVisibility(View.VISIBLE);
            tv_them5.setVisibility(View.GONE);
            tv_them0.setText(fieldsList.get(0).name);
            tv_them1.setText(fieldsList.get(1).name);
            tv_them2.setText(fieldsList.get(2).name);
            tv_them3.setText(fieldsList.get(3).name);
            tv_them4.setText(fieldsList.get(4).name);
            break;
        case 6:
            tv_them0.setVisibility(View.VISIBLE);
            tv_them1.setVisibility(View.VISIBLE);
            tv_them2.setVisibility(View.VISIBLE);
            tv_them3.setVisibility(View.VISIBLE);
            tv_them4.setVisibility(View.VISIBLE);
            tv_them5.setVisibility(View.VISIBLE);
            tv_them0.setText(fieldsList.get(0).name);
            tv_them1.setText(fieldsList.get(1).name);
            tv_them2.setText(fieldsList.get(2).name);
            tv_them3.setText(fieldsList.get(3).name);
            tv_them4.setText(fieldsList.get(4).name);
            tv_them5.setText(fieldsList.get(5).name);
            break;
        default:
            break;
        }
    }

    /**
     * 室外主题Json数据解析
     */
    private SubjectsData parserSubjectsJSON(String json) {
        // Gson maps the whole response onto SubjectsData; code has to be present because it is
        // compared before anything else is read.
        Gson gson = new Gson();
        SubjectsData bean = gson.fromJson(json, SubjectsData.class);
        // Parsing also drives paging: pagecount and pageno are overwritten from every response,
        // cached ones included, and onLoadingMore reads them back. For example, a response with
        // pageno "2" and pagecount "3" lets the next load-more ask for page 3. A refusal keeps them.
        if (bean.code.equals("0")) {
            pagecount = bean.pagecount;
            pageno = bean.pageno;
        }
        return bean;
    }
    /**
     * 室内数据解析
     */
    private Buildings parserBuildingsJSON(String json) {
        // Same as parserSubjectsJSON for the buildings response; both scenes write the same pageno
        // and pagecount, so switching scenes replaces the paging state with the new scene's.
        Gson gson = new Gson();
        Buildings bean = gson.fromJson(json, Buildings.class);
        if (bean.code.equals("0")) {
            pagecount = bean.pagecount;
            pageno = bean.pageno;
        }
        return bean;
    }

    /**
     * 初始化条件选择
     *
     */
    private void initFields() {
        // Creates a new ThemDao for the current scene on each call; the scene-0 paths in the POI
        // callback and refrushView reuse the dao last created here or by the indoor button.
        dao = new ThemDao(context,scene);
        listItem = dao.findName();
        // Each stored name is followed by a semicolon, so names "x", "y" and "z" give "x;y;z;";
        // when none are stored, a fixed list of ten names in the same format is used.
        if (listItem != null && listItem.size() > 0) {
            StringBuffer names = new StringBuffer();
            for (int i = 0; i < listItem.size(); i++) {
                names.append(listItem.get(i) + ";");
            }
            fields = names.toString();
        } else {
            fields = "语言;社会;科学;艺术;美食;生活;植物;动物;健康;安全;";
        }
        
        LogUtils.e("======fields===" + fields);

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // The theme image opens the scene chooser; each scene button sets scene, reloads its
        // filters and sort, slides both buttons back, and requests page 1 once the slide ends.
        switch (v.getId()) {
        case R.id.ll_screen://主题筛选
            Bundle bundle = new Bundle();
            bundle.putInt("scene", scene);
            // Opens the filter screen with the current scene; its result returns through
            // refrushView.
            ScreenSwitch.switchActivity(context, ThemScreenActivity.class, bundle,1002);
            break;
        case R.id.iv_theme:
            rl_them.setVisibility(View.VISIBLE);
            rl_bg.setClickable(false);
            rl_bg.setFocusable(false);
            iv_theme.setVisibility(View.INVISIBLE);
            // The outdoor button slides 80 px left and the indoor button 80 px right over 800 ms;
            // the scene button handlers run the reverse slides.
            ObjectAnimator oa = ObjectAnimator.ofFloat(iv_outdoors,
                    "translationX", 0f, -80f);
            oa.setDuration(800);
            oa.start();
            ObjectAnimator ob = ObjectAnimator.ofFloat(iv_intdoors,
                    "translationX", 0f, 80f);
            ob.setDuration(800);
            ob.start();
            break;
        case R.id.iv_outdoors://户外界面
            // scene must be set before initFields because the dao it builds is keyed by scene.
            scene = 1;
            initFields();
            sort_id = SharedPreferencesUtils.getInt(context, "sort_outdoor_id", 0);
            ObjectAnimator ob2 = ObjectAnimator.ofFloat(iv_intdoors,
                    "translationX", 80f, 0f);
            ob2.setDuration(800);
            ob2.start();
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(iv_outdoors,
                    "translationX", -80f, 0f);
            oa2.setDuration(800);
            oa2.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                // The request waits for the slide to finish; it asks for page "1" directly, and
                // the response's parse then sets the shared pageno.
                @Override
                public void onAnimationEnd(Animator animation) {
                    rl_them.setVisibility(View.GONE);
                    iv_theme.setVisibility(View.VISIBLE);

                    bd = ImageUtils.readBitMapDrawable(context, R.drawable.outdoor);// 背景图片
                    iv_theme.setBackgroundDrawable(bd);
                    // Alpha 0 makes the title bar transparent, the same state onTouch sets when
                    // the list is dragged down at its top.
                    rl_title_bg.setBackgroundColor(Color.argb(0,250,116,64));
                    getSubjectsFromNet("1", sort_id + "", fields, scene + "",
                            "1", lang, lat, "");
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            oa2.start();
            break;
        case R.id.iv_intdoors://室内主题界面
            // The indoor button reads ids rather than names from a scene-0 dao; fields keeps the
            // value from the last outdoor load.
            scene = 0;
            dao = new ThemDao(context,scene);
            listItem = dao.findId();
            sort_id = SharedPreferencesUtils.getInt(context, "sort_indoor_id", 0);
            ObjectAnimator ob1 = ObjectAnimator.ofFloat(iv_intdoors,
                    "translationX", 80f, 0f);
            ob1.setDuration(800);
            ob1.start();
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(iv_outdoors,
                    "translationX", -80f, 0f);
            oa1.setDuration(800);
            oa1.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                // Hides the chooser and requests buildings page "1" with the ids read when the
                // button was tapped.
                @Override
                public void onAnimationEnd(Animator animation) {
                    rl_them.setVisibility(View.GONE);
                    getBuildingsFromNet("1", sort_id + "", listItem, lang, lat);
                    bd = ImageUtils.readBitMapDrawable(context,
                            R.drawable.venue);// 背景图片
                    iv_theme.setBackgroundDrawable(bd);
                    rl_title_bg.setBackgroundColor(Color.argb(0,250,116,64));
                    iv_theme.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            oa1.start();
            break;
        default:
            break;
        }
    }

    @Override
    public void refrushView(int resultCode, Intent data) {
        // After the filter screen returns, the current scene reloads its first page with filters
        // re-read from the database and preferences.
        if(resultCode==THEMSCREENCODE){
            if(scene==0){
                listItem = dao.findId();
                sort_id = SharedPreferencesUtils.getInt(context, "sort_indoor_id", 0);
                getBuildingsFromNet("1", sort_id + "", listItem, lang, lat);
            }else if(scene==1){
                initFields();
                sort_id = SharedPreferencesUtils.getInt(context, "sort_outdoor_id", 0);
                getSubjectsFromNet("1", sort_id + "", fields, scene + "",
                        "1", lang, lat, "");
            }
        }else if(resultCode==RESULT_CODE_SUBJECT){
            if(scene==1&&data!=null){
                subjectsList.get(checkId).playedpok=data.getIntExtra("playedpok", 0)+"";
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    private TextView tv_no_found;
    /**
     * Y of the last ACTION_DOWN; -1 means no down has been seen, in which case the first move sets
     * it.
     */
    private int downY=-1;

    /**
     * Fades the title bar by list position: a downward drag while position 0 is first visible
     * makes it transparent, and when position 1 is first visible it turns solid #FA7440.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下屏幕
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: // 在屏幕中滑动
                if (downY==-1){
                    downY = (int) ev.getY();
                }
                int moveY = (int) ev.getY();
                // diffY is positive when the finger has moved down since the recorded Y; only
                // then, with position 0 at the top, is the bar cleared.
                int diffY = moveY - downY;
                if (diffY > 0 && listView.getFirstVisiblePosition() == 0) {//头条可见
                    rl_title_bg.setBackgroundColor(Color.argb(0,250,116,64));
                } else if (listView.getFirstVisiblePosition() == 1) {//头条不可见
                    rl_title_bg.setBackgroundColor(Color.parseColor("#FA7440"));
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event to the list, so scrolling and pull-down still work.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking start, paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart(mPageName);
        LogUtils.e("===身边=="+"onResume====");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        LogUtils.e("=="+"身边==="+"onPause====");
    }

    /**
     * Set by pull-down refresh and cleared at the end of initIndoorData or initOutDoorData; item
     * clicks are ignored while it is set.
     */
    private boolean isPullDownRefresh;
    @Override
    public void onPullDownRefresh() {
        // Page "0" is sent, which the request callbacks treat as a replace because it is not above
        // 1; the flag blocks item clicks until the new list is parsed.
        pageno="0";
        isPullDownRefresh=true;
       if (scene == 0) {//室内
           getBuildingsFromNet(pageno, sort_id + "", listItem, lang, lat);
       } else if (scene == 1) {
           getSubjectsFromNet(pageno, sort_id + "", fields, scene + "",
                  "1", lang, lat, "");
            }
        // Called right after sending, so the header closes before the response arrives; the
        // callbacks call it again when they finish.
        listView.onRefreshFinish();
    }

    @Override
    public void onLoadingMore() {
        // Both values come from the last parsed response with code "0"; pagecount starts null, so
        // load-more expects a page to have been parsed first. With pageno "3" and pagecount "3"
        // nothing is requested and the no-more toast shows.
        int count = Integer.valueOf(pagecount);
        int no = Integer.valueOf(pageno);
        if (scene == 1) {
            if(count>=no+1){
                getSubjectsFromNet(1 + no+"", sort_id+"", fields,scene + "",
                        "1", lang, lat, "");
            }else{
                listView.onRefreshFinish();
                ToastUtils.show(context, "没有更多内容");
            }

        } else if (scene == 0) {
            if(count>=no+1){
                getBuildingsFromNet(1+no+"", sort_id + "", listItem, lang, lat);
            }else{
                listView.onRefreshFinish();
                ToastUtils.show(context, "没有更多内容");
            }
        }
    }
}
