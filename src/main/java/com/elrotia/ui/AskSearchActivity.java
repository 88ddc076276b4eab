/*
 * Searches questions by keyword and lists the results page by page. Typing sets the text of the
 * search button: "搜索" sends a first-page request to the question list endpoint, and "取消" closes
 * the screen. Each response is parsed into a Question, whose pagecount and pageno are kept in
 * fields. onLoadingMore uses those fields to request the next page, and the new rows are added to
 * the same adapter. Tapping a row opens AskDetailsActivity with that question.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.elrotia.R;
import com.elrotia.adapter.AskAdapter;
import com.elrotia.adapter.AskSearchAdapter;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.Constants;
import com.elrotia.bean.Question;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.XRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AskSearchActivity extends BaseActivity implements XRefreshListView.OnRefreshListener, View.OnKeyListener, TextWatcher {
	private AskSearchActivity context;
	private LinearLayout ll_search;
	private EditText auto_edit;
	private ImageView delete_all;
	private TextView tv_search,tv_no_data;
	private XRefreshListView listView;
	private RelativeLayout rl_no_data;
	private Dialog diaLog;
	/**
	 * Both are strings overwritten by every response in parserJSON, and they stay null until the
	 * first search returns.
	 */
	private String pagecount;//总的页数
	private String pageno;//第几页
	private AskAdapter askAdapter;
	private AskSearchAdapter askSearchAdapter;
	private String keyword;
	private List<Question.QuestionList> questionList;
	/**
	 * Never filled in this class, so a search started from the button sends an empty topics array.
	 */
	private List<String> listItem = new ArrayList<String>();
	@Override
	protected void init() {
		setContentView(R.layout.activity_ask_search);
		context = this;
	}

	@Override
	protected void initView() {
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		auto_edit = (EditText) findViewById(R.id.auto_edit);
		auto_edit.setOnKeyListener(this);
		auto_edit.addTextChangedListener(this);
		delete_all = (ImageView) findViewById(R.id.delete_all);
		delete_all.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);

		listView = (XRefreshListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(this);
		listView.isEnabledLoadingMore(true);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);

	}

	@Override
	protected void initData() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.e("=====点击了===" + position);
				Bundle bundle = new Bundle();
				// Positions are offset by one from questionList, so position 1 opens the first
				// question.
				bundle.putSerializable("questionList", questionList.get(position-1));
				ScreenSwitch.switchActivity(context, AskDetailsActivity.class,
						bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_all:
			auto_edit.setText("");
			break;
		case R.id.tv_search:
			// The button text decides the action; afterTextChanged sets it and getStateHot
			// switches it to "取消".
			String searchButtonText = tv_search.getText().toString();
			if (searchButtonText.equals("搜索")) {
				keyword = auto_edit.getText().toString().trim();
				LogUtils.e("====keyword==" + keyword);
				// The first page is requested as "0" with mode "0".
				getStateHot("0", keyword, "0", listItem);
			} else if (searchButtonText.equals("取消")) {
				this.finish();
			}
			break;
		}
	}
	private void getStateHot( final String pageno,String keyword,String mode,List<String> list_id) {

			diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
			diaLog.show();
			// After a search starts, the next tap closes the screen unless the text is changed
			// again.
			tv_search.setText("取消");
			
			
			JsonObject data = new JsonObject();
			try {
				JsonArray array = new JsonArray();  
				if (list_id != null) {
					for (int i = 0; i< list_id.size(); i++) {
						JsonObject obj = new JsonObject();
						obj.addProperty("id", list_id.get(i));
						JsonParser jsonParser = new JsonParser();
						JsonElement element = jsonParser.parse(obj.toString());
						array.add(element);
					}
				}
				data.add("topics", array);
				data.addProperty("skey", keyword);
				data.addProperty("mode", mode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			RequestParams params = XHttpUtils.getParameter("0", "20", pageno, data);
			XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETQLIST,
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							listView.onRefreshFinish();
							diaLog.dismiss();
							LogUtils.e("-----问答搜索=====" + responseInfo.result);
							// A page number above 1 appends to the list; because the first request
							// sends "0", the first response always replaces it.
							int pageNumber=Integer.valueOf(pageno);
							Question question= parserJSON(responseInfo.result);
							if (pageNumber>1) {
								listView.setVisibility(View.VISIBLE);
								rl_no_data.setVisibility(View.GONE);
								// Appending relies on questionList and askSearchAdapter from an
								// earlier first-page response.
								questionList.addAll(question.data);
								askSearchAdapter.notifyDataSetChanged();
							} else {
								// A first page replaces the list and builds a fresh adapter, which
								// is also given the current trimmed search text; an empty result
								// shows the no-data view instead.
								questionList = question.data;
								if (questionList != null	&& questionList.size() > 0) {
									listView.setVisibility(View.VISIBLE);
									rl_no_data.setVisibility(View.GONE);
									listView.setBackgroundResource(R.drawable.all_bg);
									askSearchAdapter = new AskSearchAdapter(
											context, questionList,auto_edit.getText().toString().trim());
									listView.setAdapter(askSearchAdapter);
								} else {
									listView.setVisibility(View.GONE);
									rl_no_data.setVisibility(View.VISIBLE);
								}
							}
							listView.onRefreshFinish();
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							diaLog.dismiss();
							listView.onRefreshFinish();
							ToastUtils.show(context, "系统繁忙，请稍后重试 ");
							LogUtils.e("访问问题列表失败====" + error + "============="
									+ msg);
						}
					});
	}
	
	
	/**
	 * Besides returning the bean, this stores its page fields for onLoadingMore.
	 */
	private Question parserJSON(String json) {
		Gson gson = new Gson();
		Question bean = gson.fromJson(json, Question.class);
		pagecount=bean.pagecount;
		pageno=bean.pageno;
		return bean;
	}
	@Override
	public void onPullDownRefresh() {
	}

	@Override
	public void onLoadingMore() {
		// Only runs after a keyword search; with pagecount "3" and pageno "2" it asks for "3", and
		// with pageno "3" it just ends the loading state.
		if (!TextUtils.isEmpty(keyword)) {
			int count=Integer.valueOf(pagecount);
			int pageNumber=Integer.valueOf(pageno);
			if (count>=pageNumber+1) {
				// A null list sends an empty topics array.
				getStateHot(pageNumber+1+"",keyword,"0",null);
				LogUtils.e("====加载更多====");
			}else{
				listView.onRefreshFinish();
				LogUtils.e("====加载更多====没有更多");
			}
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (auto_edit.getText().toString().trim().equals("")) {
				auto_edit.setHintTextColor(Color.parseColor("#aeaeae"));
				auto_edit.setHint("请输入关键字");
			} else {
				InputMethodManager manager = (InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE);
				if (manager.isActive()) {
					manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
			}
			flag = true;
		}
		return flag;
	}
	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();

		if (!TextUtils.isEmpty(text)) {
			tv_search.setVisibility(View.VISIBLE);
			delete_all.setVisibility(View.VISIBLE);
			tv_search.setText("搜索");
		} else {
			auto_edit.setHintTextColor(Color.parseColor("#aeaeae"));
			auto_edit.setHint("请输入关键字");
			tv_search.setText("取消");
			delete_all.setVisibility(View.GONE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
