/*
 * Lists one kind of the user's activity (praised, collected, questions or answers), chosen by the
 * "pager" extra, with pull-down refresh and paged loading. initData, onPullDownRefresh and
 * onLoadingMore all call getMyDynDetailFromNet with a page number and a type string from "0" to
 * "3". Its callback sends page numbers up to 1 to proceMyDynDetail, which replaces list and builds
 * a new adapter, and appends higher pages to list. parserJSON stores the server's pageno and
 * pagecount, which onLoadingMore uses to decide whether another page exists. Item taps open detail
 * screens for the ISSUE and ANSWER lists only.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.Constants;
import com.elrotia.bean.MyStateDetail;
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
import com.elrotia.view.CircleImageView;
import com.elrotia.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyStateDetailsActivity extends BaseActivity implements
		RefreshListView.OnRefreshListener {

	private MyStateDetailsActivity context;

	/**
	 * These match MyStateActivity's constants. The value received in "pager" picks both the title
	 * and the type string, and the type equals the constant, e.g. COLLECT (1) sends "1".
	 */
	public static final int APPLAUD = 0; // 点赞按钮
	public static final int COLLECT = 1; // 收藏按钮
	public static final int ISSUE = 2;// 问题按钮
	public static final int ANSWER = 3;// 回答按钮
	private int pager;
	private TextView tv_title;
	private RefreshListView rl_view;
	private RelativeLayout rl_no_data;
	private Dialog diaLog;
	private String wxbId;
	private CommonAdapter<MyStateDetail.MyStateDetailList> mAdapter;
	/**
	 * Starts empty and is replaced by the parsed list on each first page. The click handler reads
	 * entries through this field.
	 */
	private List<MyStateDetail.MyStateDetailList> list = new ArrayList<MyStateDetail.MyStateDetailList>();
	/**
	 * Both are overwritten by every successful parsed response, so they always reflect the
	 * server's last good reply.
	 */
	private String pageno = "1";
	/**
	 * Holds null until the first successful parse; onLoadingMore converts it to int.
	 */
	private String pagecount;
	private String title;
	/**
	 * Set to match pager in initData; the click handler switches on it to choose a detail screen.
	 */
	private int style;
	private String mPageName = "MyStateDetailsActivity";

	@Override
	protected void init() {
		setContentView(R.layout.activity_my_state_details);
		context = this;
		// Falls back to 0, the APPLAUD list, when the extra is absent.
		pager = getIntent().getIntExtra("pager", 0);
		wxbId = SharedPreferencesUtils.getString(UIUtils.getContext(), "wxId",
				"");
		style = APPLAUD;// 设置初始页面是点赞的页面
	}

	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		rl_view = (RefreshListView) findViewById(R.id.rl_view);

		rl_view.isEnabledLoadingMore(true);// 是否有加载更多功能
		rl_view.isEnabledPullDownRefresh(true);// 是否有下拉刷新 更多功能
		rl_view.setOnRefreshListener(this);
		rl_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position 减一对应数据下标
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header and footer rows open nothing.
				if (position < 1 || position > list.size()) {
					return;
				}
				// For example, position 1 reads list.get(0) and position list.size() reads the
				// last element. title is kept in a field and also passed to the answer screen.
				String oid = list.get(position - 1).oid;
				title = list.get(position - 1).title;
				LogUtils.e("===style==" + style);
				// Only ISSUE and ANSWER rows navigate. Praised and collected rows match no case,
				// so a tap on them only logs style.
				switch (style) {
				case ISSUE:
					Bundle bundle = new Bundle();
					bundle.putString("oid", oid);
					ScreenSwitch.switchActivity(context,
							AskDetailsActivity.class, bundle);

					break;
				case ANSWER:
					// Answer rows also pass qid and title, which the question screen receives
					// alongside oid.
					String qid = list.get(position - 1).qid;
					Bundle bundle1 = new Bundle();
					bundle1.putString("oid", oid);
					bundle1.putString("qid", qid);
					bundle1.putString("title", title);
					ScreenSwitch.switchActivity(context,
							QuestionDetailsActivity.class, bundle1);
					break;
				}
			}
		});
	}

	@Override
	protected void initData() {
		// pageno is still "1" here, so each branch takes the first-page path in the callback.
		// style is assigned right after the request is sent.
		switch (pager) {
		case APPLAUD:
			tv_title.setText("我赞同的");
			getMyDynDetailFromNet(pageno, wxbId, "0");
			style = APPLAUD;
			break;
		case COLLECT:
			tv_title.setText("我收藏的");
			getMyDynDetailFromNet(pageno, wxbId, "1");
			style = COLLECT;
			break;
		case ISSUE:
			tv_title.setText("我的问题");
			getMyDynDetailFromNet(pageno, wxbId, "2");
			style = ISSUE;
			break;
		case ANSWER:
			tv_title.setText("我的回答");
			getMyDynDetailFromNet(pageno, wxbId, "3");
			style = ANSWER;
			break;
		}
	}

	/**
	 * 从网络获取数据
	 * 
	 * @param pageno
	 * @param wxbid
	 * @param type
	 *            0点赞 1收藏 2提问 3回答
	 */
	private void getMyDynDetailFromNet(final String pageno, String wxbid,
			final String type) {
		// Each request, including refresh and load-more, builds and shows its own dialog before
		// sending.
		diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		diaLog.show();
		JsonObject data = new JsonObject();
		data.addProperty("wxbid", wxbid);
		data.addProperty("type", type);
		// The page number goes in as the third argument, and the body adds the type string next to
		// wxbid.
		RequestParams params = XHttpUtils.getParameter("1",
				"20", pageno, data);
		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.MYDYNDETAIL, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						diaLog.dismiss();
						LogUtils.e("===我的动态详情===="
								+ responseInfo.result);
						// Stops the list's refresh or loading indicator on both the append path
						// and the first-page path.
						rl_view.onRefreshFinish();
						// Pages above 1 are appended. Both "0" from pull-down refresh and "1" from
						// initData go to proceMyDynDetail, which rebuilds the list.
						int no = Integer.valueOf(pageno);
						LogUtils.e("===联网=pageno=="+pageno);
						if(no>1){
							ToastUtils.show(context, "加载更多成功");
							// parserJSON also updates pageno to the server's value, so the next
							// load-more counts from it. A bad code or missing data shows msg and
							// leaves list unchanged.
							MyStateDetail bean = parserJSON(responseInfo.result);
							if (!bean.code.equals("0") || bean.data == null) {
								ToastUtils.show(context, bean.msg);
								return;
							}
							// Appends into the list the click handler reads, then asks mAdapter,
							// built by an earlier first-page reply, to redraw.
							list.addAll(bean.data);
							mAdapter.notifyDataSetChanged();
						}else{
							proceMyDynDetail(responseInfo.result, type);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// list, adapter and paging fields are left as they were, so a later
						// load-more retries from the same pageno.
						diaLog.dismiss();
						rl_view.onRefreshFinish();
						ToastUtils.show(context, "网络连接失败");
						LogUtils.e("===我的动态详情===="
								+ error.getExceptionCode() + "========msg====="
								+ msg);
					}
				});
	}

	/**
	 * 处理服务器返回的数据
	 * 
	 * @param result
	 */
	private void proceMyDynDetail(String result, final String type) {
		MyStateDetail bean = parserJSON(result);
		if (bean.code.equals("0")) {
			// list now points at the server's array, which drops any earlier pages. A null or
			// empty reply switches to the no-data view.
			list = bean.data;
			LogUtils.e("===pageno==" + pageno);
			if (list == null || list.size() <= 0) {
				rl_view.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
			} else {
				// Each first page builds the adapter on the new list.
				{
					// The adapter captures this call's type, so every row's action label matches
					// the list that was requested.
					mAdapter = new CommonAdapter<MyStateDetail.MyStateDetailList>(
							context, list,
							R.layout.fragment_msg_interact_item) {

						@Override
						public void convert(ViewHolder helper,
								MyStateDetail.MyStateDetailList item) {
							CircleImageView img_circle = (CircleImageView) helper
									.getView(R.id.img_circle0);
							// The avatar URL is HOST + faceurl, with the defalut drawable passed
							// as the fallback image.
							ImageUtils
									.getImage(
											context,
											img_circle,
											Constants.HOST
													+ item.faceurl,
											context.getResources().getDrawable(
													R.drawable.defalut));
							// fdate is read with the pattern yyyy-MM-dd HH:mm:ss before being
							// formatted for display.
							String time = UIUtils.formatDisplayTime(item.fdate,
									"yyyy-MM-dd HH:mm:ss");
							helper.setText(R.id.tv_time, time);
							helper.setText(R.id.tv_name, item.targetname);
							helper.setText(R.id.tv_desc, item.title);

							TextView tv_details = (TextView) helper
									.getView(R.id.tv_details);
							// type is always one of "0" to "3" here, so each endsWith check acts
							// as an equality test that picks the action label.
							TextView tv_type = (TextView) helper
									.getView(R.id.tv_type);
							// 根据类型设置动作文字
							if (type.endsWith("0")) {
								tv_type.setText("赞同了");
							} else if (type.endsWith("1")) {
								tv_type.setText("收藏了");
							} else if (type.endsWith("2")) {
								tv_type.setText("提了问题");
							} else if (type.endsWith("3")) {
								tv_type.setText("回答了");
							}
							String content = item.context;
							// An empty or null context hides the details line. The else branch
							// sets VISIBLE again so a row never keeps a GONE state set for a
							// different item.
							if (TextUtils.isEmpty(content)) {
								tv_details.setVisibility(View.GONE);
							} else {
								tv_details.setVisibility(View.VISIBLE);
								tv_details.setText(content);
							}
						}
					};
					rl_view.setAdapter(mAdapter);
				}
			}

		} else {
			ToastUtils.show(context, bean.msg);
		}
	}

	/**
	 * 解析JSON
	 * 
	 * @param result
	 * @return
	 */
	private MyStateDetail parserJSON(String result) {
		Gson gson = new Gson();
		// The paging fields are copied as strings from the reply; onLoadingMore parses them as
		// ints.
		MyStateDetail bean = gson.fromJson(result, MyStateDetail.class);
		// Every successful parse, including appended pages, overwrites the paging state.
		if (bean.code.equals("0")) {
			pagecount = bean.pagecount;
			pageno = bean.pageno;
		}
		return bean;
	}

	public void back(View v) {
		ScreenSwitch.finish(context);
	}

	@Override
	public void onPullDownRefresh() {
		// "0" sends the reply through proceMyDynDetail, so a refresh replaces the list rather than
		// appending. The server's returned pageno then overwrites this value.
		pageno = "0";
		switch (pager) {
		case APPLAUD:
			tv_title.setText("我赞同的");
			getMyDynDetailFromNet(pageno, wxbId, "0");
			break;
		case COLLECT:
			tv_title.setText("我收藏的");
			getMyDynDetailFromNet(pageno, wxbId, "1");
			break;
		case ISSUE:
			tv_title.setText("我的问题");
			getMyDynDetailFromNet(pageno, wxbId, "2");
			break;
		case ANSWER:
			tv_title.setText("我的回答");
			getMyDynDetailFromNet(pageno, wxbId, "3");
			break;
		}
	}

	@Override
	public void onLoadingMore() {
		// Another page is requested only when pagecount is at least pageno + 1. E.g. with
		// pagecount "3" and pageno "2" this asks for "3"; once the server reports pageno "3", the
		// next call shows the no-more toast.
		int count = Integer.valueOf(pagecount);
		int no = Integer.valueOf(pageno);
		LogUtils.e("==count==" + count + "===no==" + no);
		if (count >= no + 1) {
			switch (pager) {
			case APPLAUD:
				tv_title.setText("我赞同的");
				getMyDynDetailFromNet((no + 1) + "", wxbId, "0");
				break;
			case COLLECT:
				tv_title.setText("我收藏的");
				getMyDynDetailFromNet((no + 1) + "", wxbId, "1");
				break;
			case ISSUE:
				tv_title.setText("我的问题");
				getMyDynDetailFromNet((no + 1) + "", wxbId, "2");
				break;
			case ANSWER:
				tv_title.setText("我的回答");
				getMyDynDetailFromNet((no + 1) + "", wxbId, "3");
				break;
			}
		} else {
			// Nothing is requested in this branch, so the loading indicator has to be stopped
			// here.
			rl_view.onRefreshFinish();
			ToastUtils.show(context, "没有更多内容");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	/**
	 * Pairs with onPageStart in onResume under the same mPageName.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
