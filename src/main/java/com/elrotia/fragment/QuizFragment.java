/*
 * Shows a question list in two pager tabs, 动态 (index 0) and 热门 (index 1), plus a search mode
 * opened from the search icon, all fed by one POST request in getStateHot. Each tab switch runs
 * setPage, which first renders any cached reply for that tab and then requests page 1. Replies
 * pass through parserJSON, which records pageno and pagecount for later load-more requests, and
 * tab replies then go to processData, which builds the adapter for listView. The static
 * currentItem (0, 1, or 3 for search) picks the list that pull-down, load-more, refrushView and
 * the no-data views act on, and listView must point at the tab list before a tab request is sent.
 */
package com.elrotia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.adapter.AskAdapter;
import com.elrotia.adapter.AskSearchAdapter;
import com.elrotia.adapter.ViewPagerAdapter;
import com.elrotia.base.BaseFragment;
import com.elrotia.base.Constants;
import com.elrotia.bean.Question;
import com.elrotia.ui.AskActivity;
import com.elrotia.ui.AskDetailsActivity;
import com.elrotia.ui.TopicActivity;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.MyViewPager;
import com.elrotia.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, page changes, list refresh, item clicks and search text, so
 * every callback below reads and writes the same fields.
 */
public class QuizFragment extends BaseFragment implements View.OnClickListener,
		MyViewPager.OnPageChangeListener, RefreshListView.OnRefreshListener,
		AdapterView.OnItemClickListener, TextWatcher {
	private MyViewPager pager;
	/**
	 * The tab list that processData and the reply callbacks act on; setPage, onPullDownRefresh and
	 * onLoadingMore reassign it before each tab request.
	 */
	private RefreshListView listView;
	/**
	 * Pages handed to ViewPagerAdapter: index 0 holds the 动态 list, index 1 the 热门 list; onDestroy
	 * empties it.
	 */
	private List<View> list = new ArrayList<View>();
	private RefreshListView refreshListView1;
	private RefreshListView refreshListView2;
	private TextView tv_state;
	private TextView tv_hot;
	private TextView tv_state_liner;
	private TextView tv_hot_liner;
	private ImageView topic;
	private ImageView ask;
	private ImageView search;
	private RelativeLayout rl_state;
	private RelativeLayout rl_hot;
	private View view;
	/**
	 * Static, so it is shared by every instance of the fragment and kept when the fragment is
	 * re-created; 0 and 1 are the tabs, 3 is the search mode set by the search icon.
	 */
	private static int currentItem = 0;
	private Dialog diaLog;
	private List<Question.QuestionList> questionList = new ArrayList<Question.QuestionList>();
	/**
	 * True from a pull-down until a reply is processed or the request fails; onItemClick ignores
	 * taps while it is set.
	 */
	private boolean isPullDownRefresh; // 是否是下拉刷新

	/**
	 * Both paging fields are overwritten by every parsed reply, whichever list it was for;
	 * pagecount stays null until the first reply is parsed.
	 */
	private String pageno = "1";
	private String pagecount;
	private RelativeLayout rl_no_data1;
	private RelativeLayout rl_no_data2;
	private FragmentActivity context;
	/**
	 * Read from preferences on each setPage; whether it is empty picks the 动态 request mode.
	 */
	private String wxId;
	private String mPageName = "QuizFragment";

	@Override
	public View createLoadedView(LayoutInflater inflater) {
		view = UIUtils.inflate(R.layout.fragment_ask);
		context = getActivity();
		// initView must run first because it assigns pager, which initViewPager then gives its
		// adapter.
		initView();
		initViewPager();
		LogUtils.e("========createLoadedView======");

		return view;
	}

	/**
	 * Builds the two pager pages from separate layouts, each with its own list and no-data view;
	 * only the 动态 list enables load-more, so the 热门 list can only be pulled down.
	 */
	private void initViewPager() {
		View view1 = UIUtils.inflate(R.layout.fragment_question);
		refreshListView1 = (RefreshListView) view1.findViewById(R.id.list);
		rl_no_data1 = (RelativeLayout) view1.findViewById(R.id.rl_no_data);
		View view2 = UIUtils.inflate(R.layout.fragment_applaud);
		refreshListView2 = (RefreshListView) view2.findViewById(R.id.list);
		rl_no_data2 = (RelativeLayout) view2.findViewById(R.id.rl_no_data);
		list.add(view1);
		list.add(view2);
		ViewPagerAdapter adapter = new ViewPagerAdapter(context, list);
		pager.setAdapter(adapter);

		refreshListView1.isEnabledPullDownRefresh(true);
		refreshListView1.isEnabledLoadingMore(true);
		refreshListView1.setOnRefreshListener(this);
		refreshListView1.setOnItemClickListener(this);

		refreshListView2.isEnabledPullDownRefresh(true);
		refreshListView2.setOnRefreshListener(this);
		refreshListView2.setOnItemClickListener(this);

	}

	/**
	 * Looks up the header views, the pager and the search panel in the inflated root; all lists
	 * share this fragment as refresh and item listener, so the callbacks tell them apart through
	 * currentItem.
	 */
	private void initView() {
		// 话题
		topic = (ImageView) view.findViewById(R.id.topic);
		topic.setOnClickListener(this);

		// 提问
		ask = (ImageView) view.findViewById(R.id.ask);
		ask.setOnClickListener(this);

		// 搜索
		search = (ImageView) view.findViewById(R.id.search);
		search.setOnClickListener(this);

		pager = (MyViewPager) view.findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);

		rl_state = (RelativeLayout) view.findViewById(R.id.rl_state);
		rl_state.setOnClickListener(this);
		rl_hot = (RelativeLayout) view.findViewById(R.id.rl_hot);
		rl_hot.setOnClickListener(this);

		tv_state = (TextView) view.findViewById(R.id.tv_state);
		tv_hot = (TextView) view.findViewById(R.id.tv_hot);

		tv_state_liner = (TextView) view.findViewById(R.id.tv_state_liner);
		tv_hot_liner = (TextView) view.findViewById(R.id.tv_hot_liner);

		rl_state = (RelativeLayout) view.findViewById(R.id.rl_state);
		rl_state.setOnClickListener(this);
		rl_hot = (RelativeLayout) view.findViewById(R.id.rl_hot);
		rl_hot.setOnClickListener(this);

		tv_state = (TextView) view.findViewById(R.id.tv_state);
		tv_hot = (TextView) view.findViewById(R.id.tv_hot);

		tv_state_liner = (TextView) view.findViewById(R.id.tv_state_liner);
		tv_hot_liner = (TextView) view.findViewById(R.id.tv_hot_liner);

		// ************* 搜索
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		auto_edit = (EditText) view.findViewById(R.id.auto_edit);

		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);

		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
		lv_search = (RefreshListView) view.findViewById(R.id.lv_search);
		lv_search.isEnabledPullDownRefresh(true);
		lv_search.isEnabledLoadingMore(true);
		lv_search.setOnRefreshListener(this);
		lv_search.setOnItemClickListener(this);

	}

	private List<String> listItem = new ArrayList<String>();

	@Override
	public void initData() {
		// Saved topic ids are sent as the topics array of every request; refrushView reads them
		// again when another screen returns.
		listItem = SharedPreferencesUtils.getArray(context, "topicId_");

		// Otherwise nothing is loaded here and the list loads when a page is selected.
		if (currentItem == 0) { // 判断是否是当前页面，处理首次进入
			setPage(currentItem);
		}
		LogUtils.e("=======initData====");
	}

	public static void setCurrentItem(int position) {
		currentItem = position;
	}

	/**
	 * Sets currentItem, points listView at the tab's list, renders that tab's cached reply if
	 * there is one, then requests page 1, whose reply replaces the cache and, if the tab is still
	 * shown, the list.
	 */
	private void setPage(int index) {

		setCurrentItem(index);
		wxId = SharedPreferencesUtils.getString(context, "wxId", "");

		// 动态
		if (index == 0) {

			listView = refreshListView1;

			String result = ConfigCacheUtil.getUrlCache("state",
					ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML);
			if (!(TextUtils.isEmpty(result))) {
				processData(result); // 先显示缓存
			}
			// Only the 动态 mode depends on wxId: "1" with a stored id, "0" without; 热门 always sends
			// "2".
			if (!TextUtils.isEmpty(wxId)) {
				getStateHot("1", "", "1", listItem, "1");
			} else {
				getStateHot("1", "", "0", listItem, "1");
			}

			// 热门
		} else if (index == 1) {
			listView = refreshListView2;

			String result = ConfigCacheUtil.getUrlCache("hot",
					ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML);
			if (!(TextUtils.isEmpty(result))) {
				processData(result); // 先显示缓存
			}

			getStateHot("1", "", "2", listItem, "2");

		}
	}

	/**
	 * purpose decides how the response is handled: "1" caches it as state, "2" caches it as hot,
	 * "0" rebuilds the search list, and "-1" appends a further page to the current list. A new
	 * loading dialog is shown for each call and dismissed in both callbacks.
	 */
	private void getStateHot(String pageno, final String skey, String mode,
			List<String> topicIds, final String purpose) {
		// The dialog stays up until one of the callbacks below dismisses it.
		diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		diaLog.show();

		JsonObject data = new JsonObject();
		try {
			JsonArray array = new JsonArray();

			// Each topic id becomes an object with one id field, so ids a and b give
			// [{"id":"a"},{"id":"b"}]; an empty list sends an empty array.
			for (int i = 0; i < topicIds.size(); i++) {
				JsonObject obj = new JsonObject();
				obj.addProperty("id", topicIds.get(i));

				JsonParser jsonParser = new JsonParser();
				JsonElement element = jsonParser.parse(obj.toString());

				array.add(element);
			}

			data.add("topics", array);

			data.addProperty("skey", skey);
			data.addProperty("mode", mode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestParams params = XHttpUtils.getParameter("0", "20", pageno, data);
		// Compared in the "-1" branch so that a page loaded for one tab is dropped if the user has
		// moved to the other tab.
		final RefreshListView sent = listView; // the tab list shown when the request is sent

		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETQLIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Finishes the refresh on whichever list listView holds when the reply
						// arrives, which can be another list than the one that sent it.
						listView.onRefreshFinish(); // 刷新隐藏头部布局
						LogUtils.e("==============listView====="
								+ listView);
						diaLog.dismiss();

						if (purpose.equals("1")) {
							LogUtils.e("====动态====问题列表  "
									+ responseInfo.result);
							ConfigCacheUtil.setUrlCache(responseInfo.result,
									"state");
							if (listView != refreshListView1) {
								return; // 热门 is shown now: 动态 shows this reply from its cache when chosen
							}
							processData(responseInfo.result);

						} else if (purpose.equals("2")) {

							LogUtils.e("====热门====问题列表  "
									+ responseInfo.result);
							ConfigCacheUtil.setUrlCache(responseInfo.result,
									"hot");
							if (listView != refreshListView2) {
								return; // 动态 is shown now: 热门 shows this reply from its cache when chosen
							}
							processData(responseInfo.result);

						} else if (purpose.equals("0")) {
							LogUtils.e("====搜索====问题列表  "
									+ responseInfo.result);
							// Search replies skip processData, so they never touch the tab cache
							// or the no-data views; questionList now holds the search rows, and a
							// later load-more appends to them.
							lv_search.onRefreshFinish();
							isPullDownRefresh = false;

							Question question = parserJSON(responseInfo.result);
							questionList = question.data;

							initList(skey, questionList);

						} else if (purpose.equals("-1")) {
							LogUtils.e("====加载更多====问题列表  "
									+ responseInfo.result);
							// Search load-more replies always pass, because isSearchMore is set
							// only for them.
							if (!isSearchMore && listView != sent) {
								return; // the other tab is shown now: this tab loads its first page when chosen
							}
							ToastUtils.show(context, "加载更多成功");
							Question question = parserJSON(responseInfo.result);
							// The new page is appended to the list already shown rather than
							// replacing it. isSearchMore decides whether the search list or the
							// tab list is notified.
							// A refused page is shown as processData shows a refusal.
							if (question.code.equals("0")) {
								// Appends to questionList, the list last passed to an adapter by
								// processData or the search branch; 20 rows shown plus a page of
								// 20 gives 40.
								questionList.addAll(question.data);
							} else {
								processData(responseInfo.result);
							}

							if (isSearchMore) {
								lv_search.onRefreshFinish();
								askSearchAdapter.notifyDataSetChanged();
							} else {
								listView.onRefreshFinish();
								askAdapter.notifyDataSetChanged();
							}

						}
					}

					// Ends the loading state of both the tab list and the search list and
					// re-enables item taps.
					@Override
					public void onFailure(HttpException error, String msg) {
						diaLog.dismiss();
						listView.onRefreshFinish();
						lv_search.onRefreshFinish();
						isPullDownRefresh = false;
						ToastUtils.show(context, "系统繁忙，请稍后重试 ");
						LogUtils.e("访问问题列表失败====" + error + "============="
								+ msg);

					}
				});

	}

	private AskAdapter askAdapter;
	private AskSearchAdapter askSearchAdapter;

	/**
	 * Result code that refrushView answers by reloading the current tab.
	 */
	private final int RESULT_REDACT = 300;
	private EditText auto_edit;
	private TextView tv_cancle;
	private LinearLayout ll_search;
	private LinearLayout ll_content;
	private LinearLayout ll_list;
	private RefreshListView lv_search;

	/**
	 * Deserialises a reply with Gson and, on the way, overwrites pagecount and pageno with the
	 * reply's values, which onLoadingMore reads next.
	 */
	private Question parserJSON(String json) {

		Gson gson = new Gson();
		Question bean = gson.fromJson(json, Question.class);
		pagecount = bean.pagecount;
		pageno = bean.pageno;

		return bean;

	}

	/**
	 * Used for cached and fresh tab replies; each call makes a new askAdapter from the reply's
	 * first rows, replacing any pages appended by load-more.
	 */
	private void processData(String result) {

		Question bean = parserJSON(result);

		LogUtils.e("==currentItem==" + currentItem);

		// Any code other than "0", or an empty data list, hides the list and shows the no-data
		// view of the tab given by currentItem; a non-empty list shows the list again.
		if (bean.code.equals("0")) {
			questionList = bean.data;
			if (questionList != null && questionList.size() > 0) {
				askAdapter = new AskAdapter(UIUtils.getContext(), questionList);
				listView.setAdapter(askAdapter);
				listView.setVisibility(View.VISIBLE);
				(currentItem == 0 ? rl_no_data1 : rl_no_data2).setVisibility(View.GONE);

			} else {
				listView.setVisibility(View.GONE);
				if (currentItem == 0) {
					rl_no_data1.setVisibility(View.VISIBLE);
				} else {
					rl_no_data2.setVisibility(View.VISIBLE);
				}
			}

		} else {
			ToastUtils.show(context, "系统繁忙，请稍后再试");

			listView.setVisibility(View.GONE);
			if (currentItem == 0) {
				rl_no_data1.setVisibility(View.VISIBLE);
			} else {
				rl_no_data2.setVisibility(View.VISIBLE);
			}
		}

		// Ends the pull-down state, so item taps work again.
		isPullDownRefresh = false;

	}

	/**
	 * Opens the question tapped in any of the three lists, passing it as a Serializable extra
	 * under "questionList" with request code 1002.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		if (!(isPullDownRefresh)) {
			Bundle bundle = new Bundle();

			// position 0 是列表头部
			bundle.putSerializable("questionList",
					(Question.QuestionList) parent.getItemAtPosition(position));

			ScreenSwitch.switchActivity(context, AskDetailsActivity.class,
					bundle, 1002);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_cancle:

			// Leaving search restores the tab panel and reloads the pager's current tab, which
			// also sets currentItem back from 3 to 0 or 1.
			ll_search.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
			ll_list.setVisibility(View.GONE);
			setPage(pager.getCurrentItem());

			break;

		case R.id.topic: // 话题

			ScreenSwitch.switchActivity(context, TopicActivity.class, null,
					1002);

			break;

		case R.id.ask: // 提问

			ScreenSwitch.switchActivity(context, AskActivity.class, null,
					1002);

			break;

		case R.id.search: // 搜索

			// Removing before adding keeps the fragment registered once however often the icon is
			// pressed, so each edit sends one request.
			auto_edit.removeTextChangedListener(this);
			auto_edit.addTextChangedListener(this);
			
			ll_search.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
			ll_list.setVisibility(View.VISIBLE);
			
			
			// 3 matches no pager page; it marks search mode for onPullDownRefresh, onLoadingMore
			// and refrushView.
			setCurrentItem(3);
			break;

		case R.id.rl_state:
			pager.setCurrentItem(0);
			break;

		case R.id.rl_hot:
			pager.setCurrentItem(1);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		System.out.println("====onPageScrollStateChanged====" + state);
	}

	/**
	 * Every page selection restyles the header and calls setPage, so each switch shows the cache
	 * and sends a new page-1 request.
	 */
	@Override
	public void onPageSelected(int position) {
		System.out.println("====onPageSelected====" + position);

		switch (position) {
		case 0:
			changeState();

			break;

		case 1:
			changeHot();

			break;

		default:
			break;
		}

	}

	private void changeState() {

		LogUtils.e("==ViewPager change==动态");
		pager.setCurrentItem(0);

		// The selected title turns orange and the other grey; only the selected tab shows its
		// underline view.
		tv_state.setTextColor(Color.parseColor("#FA7440"));
		tv_hot.setTextColor(Color.parseColor("#aeaeae"));

		tv_state_liner.setVisibility(View.VISIBLE);
		tv_hot_liner.setVisibility(View.GONE);

		setPage(0);

	}

	private void changeHot() {

		LogUtils.e("==ViewPager  change==热门");
		pager.setCurrentItem(1);
		tv_hot.setTextColor(Color.parseColor("#FA7440"));
		tv_state.setTextColor(Color.parseColor("#aeaeae"));

		tv_hot_liner.setVisibility(View.VISIBLE);
		tv_state_liner.setVisibility(View.GONE);
		setPage(1);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		LogUtils.e("=====beforeTextChanged=====" + s.toString());

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		LogUtils.e("=====onTextChanged=====" + s.toString());

	}

	/**
	 * Each edit that leaves text sends a search for the whole current text; clearing the field
	 * sends nothing and only refreshes the tab adapter and ends listView's refresh.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		if (!(TextUtils.isEmpty(s))) {
			getStateHot("1", s.toString(), "0", listItem, "0");
		} else {
			if (askAdapter != null) { // none while the tab has had no rows
				askAdapter.notifyDataSetChanged();
			}
			listView.onRefreshFinish();
		}

		LogUtils.e("=====afterTextChanged=====" + s.toString());

	}

	/**
	 * An empty key leaves the search list's previous adapter in place.
	 */
	private void initList(String key, List<Question.QuestionList> questionList) {

		if (!(key.equals(""))) {
			askSearchAdapter = new AskSearchAdapter(context, questionList, key);
			lv_search.setAdapter(askSearchAdapter);
		}

	}

	/**
	 * Resets to page 1 and reloads whichever list currentItem selects; in search mode it resends
	 * the current text as skey.
	 */
	@Override
	public void onPullDownRefresh() {

		pageno = "1";

		isPullDownRefresh = true;

		if (currentItem == 0) {
			LogUtils.e("請求問題===动态===刷新");
			listView = refreshListView1;
			getStateHot(pageno, "", "1", listItem, "1");
		} else if (currentItem == 1) {
			LogUtils.e("請求問題===热门==刷新");
			listView = refreshListView2;
			getStateHot(pageno, "", "2", listItem, "2");
		} else if (currentItem == 3) {

			LogUtils.e("請求問題===搜索== 刷新");
			getStateHot(pageno, auto_edit.getText().toString(), "0", listItem, "0");
		}

	}

	private boolean isSearchMore = false;

	/**
	 * A next page is requested while pagecount is at least pageno + 1: with pagecount "3" and
	 * pageno "2" page "3" is requested, with pageno "3" 没有更多内容 is shown. The two values describe
	 * the most recently parsed reply.
	 */
	@Override
	public void onLoadingMore() {

		int count = Integer.valueOf(pagecount);
		int no = Integer.valueOf(pageno);
		// Cleared here and set only on the search branch, so the "-1" reply handler knows whether
		// to notify the search adapter or the tab adapter.
		isSearchMore = false;

		if (currentItem == 0) {

			LogUtils.e("請求問題===动态== 加载");
			listView = refreshListView1;

			if (count >= no + 1) {

				getStateHot(no + 1 + "", "", "1", listItem, "-1");

			} else {
				listView.onRefreshFinish();
				ToastUtils.show(context, "没有更多内容");
			}

		} else if (currentItem == 1) {

			listView = refreshListView2;
			if (count >= no + 1) {
				getStateHot(no + 1 + "", "", "2", listItem, "-1");

			} else {
				listView.onRefreshFinish();
				ToastUtils.show(context, "没有更多内容");
			}

		} else if (currentItem == 3) {
			LogUtils.e("請求問題===搜索== 加载");
			if (count >= no + 1) {
				isSearchMore = true;
				getStateHot(no + 1 + "", auto_edit.getText().toString(), "0", listItem, "-1");
			} else {
				lv_search.onRefreshFinish();
				ToastUtils.show(context, "没有更多内容");
			}
		}

	}

	/**
	 * Rereads the topic ids, then on RESULT_REDACT reloads page 1 of the current tab; in search
	 * mode nothing is reloaded.
	 */
	@Override
	public void refrushView(int resultCode, Intent data) {
		listItem = SharedPreferencesUtils.getArray(context, "topicId_");

		if (resultCode == RESULT_REDACT) {

			if (currentItem == 0) {
				LogUtils.e("====提问回来了===动态===");
				getStateHot("1", "", "1", listItem, "1");
			} else if (currentItem == 1) {
				LogUtils.e("====提问回来了===热门===");
				getStateHot("1", "", "2", listItem, "2");
			}

		}

	}

	@Override
	public void onDestroy() {
		// Detaches the page views from the pager and empties the page list before the base class
		// tears down.
		pager.removeAllViews();
		list.clear();

		LogUtils.e("===onDestroy==");

		super.onDestroy();
	}

	@Override
	public void onStop() {

		LogUtils.e("===onStop==");
		super.onStop();
	}

	/**
	 * MobclickAgent page timing: onResume starts and onPause ends the page named by mPageName.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);

	}

}
