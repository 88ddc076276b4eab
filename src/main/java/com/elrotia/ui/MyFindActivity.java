/*
 * Shows the user's finds in a paged list, fetched from the server one date window at a time.
 * initData builds the first window from UIUtils.getDayTime and a -7 day offset, and getMyFind
 * posts that window. processMyFind appends each successful response's days to myFindLists and
 * shows them through MyFindAdapter. Reaching the end of the list calls onLoadingMore, which
 * derives the next window from the last item's studytime, so the list grows backwards in time. A
 * loading dialog covers each request, and the list's refresh state is ended on both success and
 * failure.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.adapter.MyFindAdapter;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.Constants;
import com.elrotia.bean.MyFind;
import com.elrotia.bean.MyFindMode;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyFindActivity extends BaseActivity implements RefreshListView.OnRefreshListener{
	
	private RefreshListView rl_list;
	private MyFindActivity context;
	private List<MyFindMode> items = new ArrayList<MyFindMode>();
	/**
	 * Holds every day returned so far, with later windows appended at the end. The adapter holds
	 * this same list, so it is only appended to and never replaced.
	 */
	private List<MyFind.MyFindList> myFindLists = new ArrayList<MyFind.MyFindList>();
	private MyFindAdapter adapter;
	private Dialog diaLog;
	private RelativeLayout rl_no_data;
	/**
	 * stime is the start day and etime the day seven back from it; onLoadingMore overwrites both.
	 */
	private String stime;
	private String etime;
	private String mPageName = "MyFindActivity";
	
	@Override
	protected void init() {
		setContentView(R.layout.activity_my_find);
		context = this;
	}

	@Override
	protected void initView() {
		rl_list = (RefreshListView) findViewById(R.id.rl_list);
		// Enables the load-more callback, which drives paging through onLoadingMore.
		rl_list.isEnabledLoadingMore(true);
		rl_list.setOnRefreshListener(this);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
	}

	@Override
	protected void initData() {
		stime = UIUtils.getDayTime();
		etime = UIUtils.getTime(stime, -7);
		LogUtils.e("==stime="+stime+"===etime=="+etime);
		getMyFind(stime, etime);
	}
	
	public void back(View v){
		ScreenSwitch.finish(context);
	}
	
	
	private void getMyFind(String stime,String etime){
		diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		diaLog.show();
		JsonObject obj = new JsonObject();
		// The fields are filled crosswise: the request's stime gets the etime argument (seven days
		// back) and its etime gets the stime argument.
		obj.addProperty("stime", etime);
		obj.addProperty("etime", stime);
		RequestParams params = XHttpUtils.getParameter("0", "20", "0", obj);
		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.MYPOKS, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("beanApiReqModel====问题列表  "+responseInfo.result);
				diaLog.dismiss();
				// onRefreshFinish runs on both outcomes, so the list leaves its loading state even
				// when the request fails.
				rl_list.onRefreshFinish();
				processMyFind(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				diaLog.dismiss();
				rl_list.onRefreshFinish();
				ToastUtils.show(context, "网络连接失败");
				LogUtils.e("访问问题列表失败===="+error+"============="+msg);
			}
		});
	}
	
	private void processMyFind(String result){
		MyFind bean = parserJSON(result);
		// Only code "0" is processed. Otherwise a toast shows the server's msg, or a
		// network-failure text when there is none, and the list is left as it was.
		if(bean != null && "0".equals(bean.code)){
			// Each response's days are appended to myFindLists: the first sets the adapter, a
			// window fetched by loading more is added below the ones shown.
			if (bean.data != null) {
				myFindLists.addAll(bean.data);
			}
			if(myFindLists!=null && myFindLists.size()>0){
				// The adapter is created once, on the first non-empty result; later results only
				// notify it, since it already holds myFindLists.
				if (adapter == null) {
					adapter = new MyFindAdapter(context,myFindLists);
					rl_list.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}else{
				// With nothing found at all the list is hidden, and nothing on this screen makes
				// it visible again.
				rl_list.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
			}
		}else{
			ToastUtils.show(context, bean != null && bean.msg != null ? bean.msg : "网络连接失败");
		}
	}
	
	private MyFind parserJSON(String json){
		Gson gson = new Gson();
		MyFind bean = gson.fromJson(json, MyFind.class);
		return bean;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.e("友盟activity--onResume");
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.e("友盟activity--onPause");
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause
		// 之前调用,因为 onPause
		// 中会保存信息
		MobclickAgent.onPause(this);
	}
	
	/** 下拉刷新 **/
	@Override
	public void onPullDownRefresh() {
	}
	
	/** 上拉加载：从最后一条的时间起再往前取7天 **/
	@Override
	public void onLoadingMore() {
		// Needs a non-empty myFindLists: with size 0, lastIndex is -1 and get throws
		// IndexOutOfBoundsException. The day before the last item's studytime becomes the new later
		// bound.
		int lastIndex = myFindLists.size()-1;
		stime = UIUtils.getTime(myFindLists.get(lastIndex).studytime, -1);
		etime = UIUtils.getTime(stime, -7);
		// Posts the next window; processMyFind appends its days below the ones already shown.
		getMyFind(stime, etime);
	}
	
}
