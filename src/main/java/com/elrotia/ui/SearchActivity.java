/*
 * Runs a keyword search across two pages of a pager: page 0 lists buildings and page 1 lists
 * subjects in a two-column grid. The Enter key, the search button, a tab click or a swipe each end
 * in search(scene), which sends a request only when the trimmed keyword differs from the last one
 * sent for that page. A first-page response rebuilds that page's adapter through initIndoorData or
 * initOutDoorData. Later pages from onLoadingMore are appended to the same list. The parser
 * methods store the server's page number and page count per page, and onLoadingMore reads them to
 * pick the next page. Coordinates come from the launching intent and are sent with every request.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.adapter.SideAdapter;
import com.elrotia.adapter.ViewPagerAdapter;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.Buildings;
import com.elrotia.bean.SubjectsData;
import com.elrotia.db.ThemDao;
import com.elrotia.utils.CommonAdapter;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.ViewHolder;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.GridAdapter;
import com.elrotia.view.MyViewPager;
import com.elrotia.view.XRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements
		XRefreshListView.OnRefreshListener,View.OnKeyListener,TextWatcher,MyViewPager.OnPageChangeListener{

	/**
	 * Name reported to the analytics page start and end calls in onResume and onPause.
	 */
	private String mPageName = "SearchActivity";
	private SearchActivity context;
	private EditText auto_edit;
	private TextView tv_search;
	private ImageView iv_list,iv_venue;
	/**
	 * Scratch holder reused by setPage for each tab indicator background.
	 */
	private BitmapDrawable bd;
	
	private LinearLayout ll_list,ll_venue;
	private MyViewPager pager;
	private List<View> list = new ArrayList<View>();
	
	private XRefreshListView refreshListView0;
	private XRefreshListView refreshListView1;
	private TextView tv_no_data0,tv_no_data1;
	
	private SideAdapter adapter;
	private Dialog diaLog;
	private GridAdapter<SideAdapter> mAdapter;
	private List<SubjectsData.SubjectsList> subjectsList;
	
	private List<Buildings.BuildingsList> buildingsList;
	private CommonAdapter<Buildings.BuildingsList> indoorAdapter;
	
	/**
	 * Current page numbers as strings: the _0 pair is for the buildings page, the _1 pair for the
	 * subjects page. Each starts at "1" and is overwritten by the parser methods from every
	 * response.
	 */
	private String pageno_0 = "1";
	private String pageno_1 = "1";
	/**
	 * Built by initFields from the names returned by the dao.
	 */
	private String fields;
	private String showplayed = "1";
	/**
	 * Selects the active page: 0 means buildings (pager item 0), 1 means subjects (pager item 1).
	 * It starts from the intent's "scene" extra.
	 */
	private int scene = 0;
	/**
	 * While true, item clicks on either list do nothing. Both data-handling methods reset it to
	 * false at their end.
	 */
	private boolean isPullDownRefresh;
	private DisplayImageOptions options;
	private String lat;
	/**
	 * Longitude, sent under the "lon" key and passed on as "lon" when opening a building.
	 */
	private String lang;
	
	private ThemDao dao;
	private List<String> listItem;
	/**
	 * Keyword last sent for the subjects page. It is cleared on request failure, on a non-zero
	 * response code and when the text is emptied, so the same keyword can be sent again.
	 */
	private String lastoutdoorSearch;
	private String keyword;
	/**
	 * Keyword last sent for the buildings page, cleared under the same conditions as
	 * lastoutdoorSearch.
	 */
	private String lastindoorSearch;
	private String lastSearch;
	private int sort_id;
	private String pagecount_1,pagecount_0;
	private ImageView delete_all;
	/**
	 * True only when both coordinate extras are non-empty. It decides whether list items show a
	 * distance in metres or the location-error text.
	 */
	private boolean isLocationSuccess = true;
	private boolean bGPS;
	
	@Override
	protected void init() {
		setContentView(R.layout.activity_search);  
		context = this;
		
		
		// Defaults keep scene 0 (buildings) and bGPS false when the caller sends no extras.
		scene = getIntent().getIntExtra("scene", 0);
		lat = getIntent().getStringExtra("lat");
		lang = getIntent().getStringExtra("lang");
		bGPS = getIntent().getBooleanExtra("bGPS", false);
		if(!TextUtils.isEmpty(lang) && !TextUtils.isEmpty(lat)){
			isLocationSuccess = true;
		}else{
			isLocationSuccess = false;
		}
	}

	@Override
	protected void initView() {
		auto_edit = (EditText)findViewById(R.id.auto_edit);
		auto_edit.setOnKeyListener(this);
		auto_edit.addTextChangedListener(this);
		delete_all = (ImageView)findViewById(R.id.delete_all);
		// The clear icon is wired to onClick, which empties the text and hides both lists.
		delete_all.setOnClickListener(this);
		
		tv_search  = (TextView)findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		
		iv_list = (ImageView)findViewById(R.id.iv_list);
		iv_venue = (ImageView)findViewById(R.id.iv_venue);
		
		ll_list = (LinearLayout)findViewById(R.id.ll_list);
		ll_list.setOnClickListener(this);
		ll_venue = (LinearLayout)findViewById(R.id.ll_venue);
		ll_venue.setOnClickListener(this);
		
		pager = (MyViewPager)findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);

		initViewPager();
		
	}
	
	/**
	 * Inflates the two page views and hands them to the pager. The order of list.add fixes the
	 * page indices: the venue layout becomes item 0 and the list layout item 1, matching the scene
	 * values.
	 */
	private void initViewPager() {
		
		//sub 0
		View view0 = UIUtils.inflate(R.layout.search_venue);
		refreshListView0 = (XRefreshListView)view0.findViewById(R.id.list);
		tv_no_data0 = (TextView)view0.findViewById(R.id.tv_no_data);
		
		
		//sub 1
		View view1 = UIUtils.inflate(R.layout.search_list);
		refreshListView1 = (XRefreshListView)view1.findViewById(R.id.list);
		tv_no_data1 = (TextView)view1.findViewById(R.id.tv_no_data);
		
		list.add(view0);
		list.add(view1);
		ViewPagerAdapter adapter = new ViewPagerAdapter(context, list);
		pager.setAdapter(adapter);

		// Load-more is turned on for both lists so that scrolling to the end calls onLoadingMore.
		// This activity receives both refresh callbacks.
		refreshListView1.isEnabledLoadingMore(true);
		refreshListView1.setOnRefreshListener(this);
		refreshListView0.isEnabledLoadingMore(true);
		refreshListView0.setOnRefreshListener(this);
		
	}
	
	@Override
	protected void initData() {
		// The dao is built with the scene value at startup and keeps it even after the user
		// switches pages.
		dao = new ThemDao(context,scene);
		// The text is empty at first, so the button starts with the cancel label; afterTextChanged
		// switches it to the search label once text exists.
		tv_search.setText("取消");
		// Images are cached on disk but not in memory, drawn with rounded corners of radius 20,
		// and decoded as RGB_565. That format uses two bytes per pixel instead of the four of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)//设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.displayer(new RoundedBitmapDisplayer(20))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();//创建
		// Shows the page named by the intent. Any search this triggers does nothing, because the
		// keyword is still empty.
		setPage(scene);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete_all:
				// Emptying the text also runs afterTextChanged, which forgets both last keywords
				// and hides the clear icon.
				auto_edit.setText("");
				refreshListView0.setVisibility(View.GONE);
				refreshListView1.setVisibility(View.GONE);
				tv_no_data0.setVisibility(View.GONE);
				tv_no_data1.setVisibility(View.GONE);
				tv_search.setText("取消");
				break;
			case R.id.tv_search:
				// The label decides the action. With the search label and non-blank text it
				// searches the current page; with the cancel label it closes the activity.
				String searchButtonText = tv_search.getText().toString();
				if(searchButtonText.equals("搜索")){
					//搜索
					if(!TextUtils.isEmpty(auto_edit.getText().toString().trim())){
						search(scene);
					}
				}else if(searchButtonText.equals("取消")){
					//取消
					finish();
				}
				
				break;
			case R.id.ll_venue:
				// ischeck is set before setPage so that, if the pager reports the page change,
				// onPageSelected skips its own search. The explicit search below then runs and
				// resets ischeck to false.
				ischeck = true;
				scene = 0;
				setPage(scene);
				search(scene);
				

				break;
			case R.id.ll_list:
				ischeck = true;
				scene = 1;
				setPage(scene);
				
				search(scene);
				
				break;
			default:
				break;
		}
		
		
	}

	/**
	 * Sends the subjects query as a POST with a JSON payload. A blocking dialog stays up until
	 * either callback dismisses it. Page "1" replaces the grid; higher pages are appended to
	 * subjectsList and mAdapter, which a first-page success must already have created.
	 */
	public void getSubjectsFromNet(final String pageno, String key,String sort,String fields,final String scene,String showplayed,String lon,String lat,String buildid){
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
		
		RequestParams params = XHttpUtils.getParameter("1", "20", pageno, data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETSUBJECTS, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				LogUtils.e("====获取商家对应POK信息====== "+pageno+"==="+responseInfo.result);
				diaLog.dismiss();
				
				// For example, pageno "2" parses to 2, so the results are appended; "1" rebuilds
				// the grid through initOutDoorData.
				if(Integer.valueOf(pageno)>1){
					SubjectsData bean = parserSubjectsJSON(responseInfo.result);
					
					subjectsList.addAll(bean.data);
					mAdapter.notifyDataSetChanged();
				}else {
					initOutDoorData(responseInfo.result);
				}
				
				
				// Ends the load-more footer whether the page held new rows or not.
				refreshListView1.onRefreshFinish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				diaLog.dismiss();
				refreshListView1.onRefreshFinish();
				refreshListView1.setVisibility(View.GONE);
				tv_no_data1.setText("网络连接异常");
				tv_no_data1.setVisibility(View.VISIBLE);
				// Forgotten, so that searching the same text again retries it.
				lastoutdoorSearch = "";
				
				LogUtils.e("====获取商家对应POK信息====== "+error+"=======msg======"+msg);
			}
		});
	}
	
	/**
	 * Sends the buildings query. Each entry of listItem becomes an object {"id": entry} in an
	 * array stored under "scene"; a null listItem sends an empty array. Page handling matches
	 * getSubjectsFromNet, but for page 0's list.
	 */
	public void getBuildingsFromNet(final String pageno, String key,String sort,List<String> listItem,String lon,String lat){
		
		diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		diaLog.show();

		JsonObject data = new JsonObject();
		try {
			JsonArray array = new JsonArray();
			if(listItem!=null){
				for (int i = 0; i < listItem.size(); i++) {
					JsonObject obj = new JsonObject();
					obj.addProperty("id", listItem.get(i));
					
					JsonParser jsonParser = new JsonParser();
					JsonElement element = jsonParser.parse(obj.toString());
					array.add(element);
					LogUtils.e("===listItem==" + listItem.get(i));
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
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETBUILDINGS, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogUtils.e("====获取建筑物列表======  " + responseInfo.result);
				diaLog.dismiss();
				
				if(Integer.valueOf(pageno)>1){
					Buildings bean = parserBuildingsJSON(responseInfo.result);
					buildingsList.addAll(bean.data);
					indoorAdapter.notifyDataSetChanged();
				}else {
					initIndoorData(responseInfo.result);
				}
				
				
				refreshListView0.onRefreshFinish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				diaLog.dismiss();
				refreshListView0.onRefreshFinish();
				refreshListView0.setVisibility(View.GONE);
				tv_no_data0.setVisibility(View.VISIBLE);
				tv_no_data0.setText("网络连接异常");
				// Forgotten, so that searching the same text again retries it.
				lastindoorSearch = "";
				
				LogUtils.e("====获取建筑物列表====== " + error+"=======msg======"+ msg);
			}
		});
	}
	/**
	 * A code of "0" means success. A non-empty result builds a new adapter over the very list
	 * object that later pages append to, so appended rows appear after notifyDataSetChanged. An
	 * empty result hides the list and shows the no-data text. Any other code shows a toast and
	 * forgets the keyword, so it can be retried.
	 */
	private void initIndoorData(String result) {
		Buildings bean = parserBuildingsJSON(result);
		if(bean.code.equals("0")){
			
			buildingsList = bean.data;
			if(buildingsList != null && buildingsList.size()>0){
				refreshListView0.setVisibility(View.VISIBLE);
				tv_no_data0.setVisibility(View.GONE);
				indoorAdapter = new CommonAdapter<Buildings.BuildingsList>(UIUtils.getContext(),buildingsList,R.layout.fragment_side_intdoor_item) {
					
					@Override
					public void convert(ViewHolder helper, Buildings.BuildingsList item) {
					
						ImageView iv_img = (ImageView) helper.getView(R.id.iv_img);
						// Without a URL the row's image view is left as the recycled row had it.
						if(item.imgurl!=null){
							iv_img.setMaxHeight(710);
							iv_img.setMaxWidth(355);
							ImageUtils.loadImage(context, item.imgurl, iv_img, options);
						}
						
						helper.setText(R.id.tv_distance,"");
						helper.setText(R.id.tv_addr,item.buildname);
						// Type "1" items show no distance. For other types the distance is shown
						// in metres only when the launch coordinates were present.
						if(item.type.equals("1")){
							helper.setText(R.id.tv_distance,"");
						}else{
							if(isLocationSuccess){
								helper.setText(R.id.tv_distance, item.distance + "米");
							}else{
								helper.setText(R.id.tv_distance, "定位异常");
							}
							
						}
						
					}
				};
				refreshListView0.setAdapter(indoorAdapter);
				refreshListView0.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LogUtils.e("======身边页面===室内==" + position);
	
						if(!isPullDownRefresh){
							// list positions are offset by one for the header
							if (position >= 1 && position <= buildingsList.size()) {
								Bundle bundle = new Bundle();
								// sort_id here is the value search read from the indoor sort
								// preference.
								bundle.putString("sort", sort_id + "");
								// For example, a tap on position 1 opens buildingsList.get(0).
								bundle.putString("buildid", buildingsList.get(position - 1).buildId);
								bundle.putString("lon", lang);
								bundle.putString("lat", lat);
								bundle.putString("fields", fields);
								bundle.putString("addr", buildingsList.get(position - 1).buildname);
								bundle.putString("scene", buildingsList.get(position - 1).scene);
								bundle.putBoolean("bGPS", bGPS);
								ScreenSwitch.switchActivity(context, IndoorThemActivity.class, bundle);
							}
						}
						
					}
					
				});
			}else {
				if(buildingsList != null && buildingsList.size()>0){
					buildingsList.clear();
				}
				if(indoorAdapter != null){
					indoorAdapter.notifyDataSetChanged();
				}
				
				refreshListView0.setVisibility(View.GONE);
				tv_no_data0.setVisibility(View.VISIBLE);
			}
		}else {
			ToastUtils.show(context,"系統繁忙，请稍候再试");
			lastindoorSearch = "";
		}
		isPullDownRefresh = false;
	}

	/**
	 * Same flow as initIndoorData for the subjects grid. SideAdapter is wrapped by GridAdapter so
	 * the list shows two items per row. On a non-zero code the server's own message is toasted.
	 */
	private void initOutDoorData(String result) {
		SubjectsData bean = parserSubjectsJSON(result);
		
		if(bean.code.equals("0")){
			subjectsList = bean.data;
			if(subjectsList != null && subjectsList.size()>0){
				refreshListView1.setVisibility(View.VISIBLE);
				tv_no_data1.setVisibility(View.GONE);
				adapter = new SideAdapter(context,subjectsList, 1,isLocationSuccess,options);
				mAdapter = new GridAdapter<SideAdapter>(context, adapter);
				mAdapter.setNumColumns(2);
				mAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener(){
					@Override
					public void onItemClick(int pos, int position) {
						LogUtils.e("======position===" + position);
						
						if(!isPullDownRefresh){
							Bundle bundle = new Bundle();
							// The second click argument is used directly as the index into
							// subjectsList.
							bundle.putString("subid", subjectsList.get(position).subid);
							bundle.putString("name", subjectsList.get(position).name);
							bundle.putString("lon", subjectsList.get(position).lon);
							bundle.putString("lat", subjectsList.get(position).lat);
							bundle.putString("scene", subjectsList.get(position).scene);
							bundle.putString("type", subjectsList.get(position).type);
							bundle.putString("distance", subjectsList.get(position).distance);
							ScreenSwitch.switchActivity(context, SubjectActivity.class, bundle);
						}
					}						
				});
				
				refreshListView1.setAdapter(mAdapter);
			}else {
				
				if(subjectsList != null && subjectsList.size()>0){
					subjectsList.clear();
				}
				
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				
				refreshListView1.setVisibility(View.GONE);
				tv_no_data1.setVisibility(View.VISIBLE);
				
			}
			
		}else {
			ToastUtils.show(context,bean.msg);
			lastoutdoorSearch = "";
		}
		isPullDownRefresh = false;
	}
	
	/**
	 * Besides parsing, stores the response's page count and page number for the subjects page, so
	 * onLoadingMore continues from the page the server reports.
	 */
	private SubjectsData parserSubjectsJSON(String json){
		Gson gson = new Gson();
		SubjectsData bean = gson.fromJson(json, SubjectsData.class);
		
		pagecount_1 = bean.pagecount;
		pageno_1 = bean.pageno;
		
		return bean;
	}
	
	/**
	 * Buildings counterpart of parserSubjectsJSON, updating the page-0 counters.
	 */
	private Buildings parserBuildingsJSON(String json){
		Gson gson = new Gson();
		Buildings bean = gson.fromJson(json, Buildings.class);
		
		pagecount_0 = bean.pagecount;
		pageno_0= bean.pageno;
		return bean;
	}
	
	/**
	 * Reads the outdoor sort preference (default 0) and joins the dao's names, each followed by a
	 * semicolon. For example, ["a","b"] gives "a;b;". Exactly 8 names, none, or a null list gives
	 * "".
	 */
	private void initFields() {
		sort_id = SharedPreferencesUtils.getInt(context, "sort_outdoor_id",0);
		listItem = dao.findName();
		if (listItem != null && listItem.size() > 0) {
			if (listItem.size() == 8) {
				fields = "";
			} else {
				StringBuffer joined = new StringBuffer();
				for (int i = 0; i < listItem.size(); i++) {
					joined.append(listItem.get(i)).append(";");
				}
				fields = joined.toString();
			}
		}else {
			fields = "";
		}
	}
	
	/**
	 * Loads the next page of the active scene, using the keyword of the last search rather than
	 * the current text. For example, pagecount "3" and pageno "2" request page "3". With pageno
	 * "3", 3 >= 4 fails and only the footer is closed.
	 */
	@Override
	public void onLoadingMore() {
		
		if(!TextUtils.isEmpty(keyword)){
			if(scene == 1){
				
				int count = Integer.valueOf(pagecount_1);
				int no = Integer.valueOf(pageno_1);
				if(count>=no+1){
					getSubjectsFromNet((no+1) + "",keyword,sort_id + "","",scene + "", showplayed, lang, lat, "");
				}else{
					refreshListView1.onRefreshFinish();
				}
				
			}else if(scene == 0){
				int count = Integer.valueOf(pagecount_0);
				int no = Integer.valueOf(pageno_0);
				
				if(count>=no+1){
					getBuildingsFromNet((no+1) + "",keyword,sort_id + "",null, lang, lat);
				}else{
					refreshListView0.onRefreshFinish();
				}
			}
		}
	}

	/**
	 * True between a tab click and its search, so that onPageSelected does not start a second
	 * search.
	 */
	private boolean ischeck;
	
	/**
	 * Runs the current trimmed text on the given page unless it equals that page's last keyword.
	 * The last keyword is recorded as soon as the request is sent, and the failure callback clears
	 * it again. Blank text does nothing here apart from resetting the button label.
	 */
	private void search(int scene){
		
		LogUtils.e("-=====scene==="+scene);
		tv_search.setText("取消");
		keyword = auto_edit.getText().toString().trim();
		if(!TextUtils.isEmpty(keyword)){
			if(scene == 0){
				refreshListView0.setVisibility(View.VISIBLE);
				LogUtils.e("====keyword=="+keyword+"===="+"lastindoorSearch=="+lastindoorSearch);
				if(!keyword.equals(lastindoorSearch)){
					listItem = dao.findId();
					// The buildings page uses the indoor sort preference, and initFields uses the
					// outdoor one. So sort_id always matches the page that searched last.
					sort_id = SharedPreferencesUtils.getInt(context, "sort_indoor_id",0);
					getBuildingsFromNet("1", keyword,sort_id + "", null, lang, lat);
					lastindoorSearch = keyword;
				}
			}else if(scene == 1){
				refreshListView1.setVisibility(View.VISIBLE);
				LogUtils.e("====keyword=="+keyword+"===="+"lastoutdoorSearch=="+lastoutdoorSearch);
				if(!keyword.equals(lastoutdoorSearch)){
					initFields();
				
					getSubjectsFromNet("1",keyword,sort_id + "", "",scene + "", showplayed, lang, lat, "");
					lastoutdoorSearch = keyword;
				}
			}
			ischeck = false;
		}
	}

	/**
	 * Only the Enter key-down is consumed, so every other key still reaches the EditText. Blank
	 * text resets the screen as afterTextChanged does; otherwise the active page is searched.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false ;
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN ){
            ret = true;
            if(auto_edit.getText().toString().trim().equals("")){
            	auto_edit.setHintTextColor(Color.parseColor("#aeaeae"));
    			auto_edit.setHint("请输入关键字");
    			tv_search.setText("取消");
    			lastindoorSearch="";
    			lastoutdoorSearch = "";
    			
    			refreshListView0.setVisibility(View.GONE);
				refreshListView1.setVisibility(View.GONE);
				tv_no_data0.setVisibility(View.GONE);
				tv_no_data1.setVisibility(View.GONE);
            }else{
            	search(scene);
            }
			
        }
        
		return ret;
	}
	
	/**
	 * Non-empty text shows the search label and the clear icon. Empty text restores the hint,
	 * shows the cancel label, forgets both last keywords and hides every list and no-data view.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		if(!TextUtils.isEmpty(text)){
			tv_search.setVisibility(View.VISIBLE);
			delete_all.setVisibility(View.VISIBLE);
			tv_search.setText("搜索");
		}else{
			auto_edit.setHintTextColor(Color.parseColor("#aeaeae"));
			auto_edit.setHint("请输入关键字");
			tv_search.setText("取消");
			lastindoorSearch="";
			lastoutdoorSearch = "";
			delete_all.setVisibility(View.GONE);
			
			refreshListView0.setVisibility(View.GONE);
			refreshListView1.setVisibility(View.GONE);
			tv_no_data0.setVisibility(View.GONE);
			tv_no_data1.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void onPullDownRefresh() {
		
		
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	/**
	 * A swipe switches scene and searches the current text on the new page. Because of the keyword
	 * check in search, swiping back to a page already showing that keyword sends no new request.
	 */
	@Override
	public void onPageSelected(int position) {
		
		switch (position) {
			case 0:
				scene = 0;
				setPage(scene);
				LogUtils.e("====ischeck==="+ischeck);
				LogUtils.e("====ll_venue.isClickable()==="+ll_venue.isClickable());
				if(!ischeck){
					search(scene);
				}
				
				break;
			case 1:
				LogUtils.e("===列表===");
				LogUtils.e("====ischeck==="+ischeck);
				LogUtils.e("====ll_list.isClickable()==="+ll_list.isClickable());
				scene = 1;
				setPage(scene);
				if(!ischeck){
					search(scene);
				}
				
				break;
	
			default:
				break;
		}
	}

	/**
	 * Moves the pager to the page and updates the tab images: the selected tab gets choose_line
	 * and the other gets choose_bar.
	 */
	private void setPage(int scene){
		if(scene == 0){
			pager.setCurrentItem(0);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.choose_bar);
			iv_list.setBackgroundDrawable(bd);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.choose_line);
			iv_venue.setBackgroundDrawable(bd);
		}else if(scene == 1){
			pager.setCurrentItem(1);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.choose_bar);
			iv_venue.setBackgroundDrawable(bd);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.choose_line);
			iv_list.setBackgroundDrawable(bd);
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking runs only when the application-wide flag is set; onPause checks
		// the same flag so starts and ends stay paired.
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
