/*
 * Loads a ranking list from the server when the screen opens and shows it in a RefreshListView.
 * The request goes through XHttpUtils as a POST to Constants.GETRANKING. Its success callback
 * hands the raw JSON to processRankingData, which parses it with Gson and attaches a
 * RankingAdapter, while a failure shows a busy toast. The back button finishes the screen.
 */
package com.elrotia.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.adapter.RankingAdapter;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.Ranking;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.RefreshListView;

import java.util.List;

public class RankingActivity extends BaseActivity {
	private LinearLayout ll_back;
	private RankingActivity context;
	private RefreshListView rl_veiw;
	private String mPageName = "RankingActivity";
	@Override
	protected void init() {
		setContentView(R.layout.activity_ranking);
		context = this;
	}
	@Override
	protected void initView() {
		rl_veiw = (RefreshListView) findViewById(R.id.rl_veiw);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		getRankingFromNet();
	}
	/** 网络 获取排行榜数据 */
	private void getRankingFromNet() {
		// The parameters come from XHttpUtils.getParameter with fixed arguments, so each open
		// sends the same parameters.
		RequestParams params = XHttpUtils.getParameter("0", "20", "0", new Object());
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETRANKING, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("排行榜====== "+responseInfo.result);
				processRankingData(responseInfo.result);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(context, "系统繁忙，请稍候再试");
				LogUtils.e("排行榜失败===="+error+"===msg="+msg);
			}
		});
	}
	/**
	 * Holds the data list of the last successful reply; it is read only to build the adapter.
	 */
	private List<Ranking.RankingList> rankingList;
	protected void processRankingData(String result) {
		Ranking bean = parserRankingJSON(result);
		// Code "0" means success; any other code shows the server's msg. A null or empty data list
		// leaves the list without an adapter and shows no message. An empty reply, or one without
		// a code or msg, shows the failure's toast.
		if (bean != null && "0".equals(bean.code)) {
			rankingList = bean.data;
			if (rankingList != null && rankingList.size() >0) {
				LogUtils.e("==rankingList=="+rankingList.size());
				// Each successful load sets a new adapter rather than updating an existing one.
				RankingAdapter adapter = new RankingAdapter(context, rankingList);
				rl_veiw.setAdapter(adapter);
			}
		} else {
			ToastUtils.show(context, bean != null && bean.msg != null ? bean.msg : "系统繁忙，请稍候再试");
		}
	}
	
	private Ranking parserRankingJSON(String result) {
		// Gson maps the reply's JSON onto Ranking. An empty reply yields null, while malformed
		// JSON makes fromJson throw instead of returning.
		Gson gson = new Gson();
		Ranking bean = gson.fromJson(result, Ranking.class);
		return bean;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			ScreenSwitch.finish(context);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Analytics page timing and session are reported only while BaseApplication.isOpenUmeng is
	 * set, paired with onPause.
	 */
	public void onResume() {
		super.onResume();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageStart(mPageName);
			MobclickAgent.onResume(this);
		}
	};

	public void onPause() {
		super.onPause();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageEnd(mPageName);
			MobclickAgent.onPause(this);
		}
		
	};
}
