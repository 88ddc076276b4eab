/*
 * Fetches a topic list from the server and shows it in a RefreshListView through a
 * TopicSelectAdapter. initData shows a loading dialog, posts the request, and on success hands the
 * response body to proceTopic, which parses it with Gson and fills or refreshes the list when the
 * returned code is "0". Both callbacks dismiss the dialog, and tv_ok finishes the screen with
 * MainActivity's refresh result code. Page views are reported to Umeng analytics on resume and
 * pause.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.adapter.TopicSelectAdapter;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.Constants;
import com.elrotia.bean.Topic;
import com.elrotia.utils.CommonAdapter;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicActivity extends BaseActivity
{
	private TopicActivity context;
	private RefreshListView rl_view;
	private CommonAdapter<Topic.TopicList> mAdapter;
	private TextView tv_ok;
	private Dialog dialog;
	private boolean b_temp;
	private ImageView btn_open;
	private String mPageName = "TopicActivity";
	/**
	 * Replaced by the parsed data on every response that proceTopic handles.
	 */
	private List<Topic.TopicList> mDataList = new ArrayList<Topic.TopicList>();
	private ArrayList<String> list = new ArrayList<String>();
	private List<String> listItem = new ArrayList<String>();
	private TopicSelectAdapter adapter;
	private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

	@Override
	protected void init()
	{
		setContentView(R.layout.activity_ask_topic);
		context = this;
	}

	/**
	 * 说明:初始化页面控件
	 */
	@Override
	protected void initView()
	{
		rl_view = (RefreshListView) findViewById(R.id.rl_veiw);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_ok:
				ScreenSwitch.finish(context, null, MainActivity.RESULT_CODE_REFRUSH_DATA);
				break;

			default:
				break;
		}

	}

	/**
	 * 说明:初始化数据
	 */
	@Override
	protected void initData()
	{
		
		// The dialog is shown before the request and dismissed in both callbacks; on success only
		// after proceTopic has returned.
		dialog = MyDialog.getInstance().getMyDialog(context, "正在加载。。。");
		dialog.show();
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", "");
		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETTOPICS, params,
				new RequestCallBack<String>()
				{
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						LogUtils.e("beanApiReqModel====话题列表============"
								+ responseInfo.result);
						proceTopic(responseInfo.result);

						dialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						// Failures show a generic busy message to the user; the error and message
						// go only to the log.
						dialog.dismiss();
						ToastUtils.show(context, "系统繁忙，请稍候再试");
						LogUtils.e("访问话题列表失败====" + error + "=============" + msg);
					}
				});
	}

	/**
	 * 说明:处理话题数据
	 */
	private void proceTopic(String result)
	{
		Topic topic = ParserJson(result);
		String code = topic.code;
		mDataList = topic.data;
		// Any code other than "0" shows the server's msg and leaves the list as it was.
		if (code.equals("0"))
		{
			// The adapter is created on the first successful response and kept; later responses
			// only call notifyDataSetChanged on it.
			if (adapter == null)
			{
				adapter = new TopicSelectAdapter(context, mDataList,new TopicSelectAdapter.OnButtonItemClick()
				{
					
					@Override
					public void getResult(List<String> list)
					{
						ToastUtils.show(context, "至少选择一个话题");
					}
				});
				rl_view.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
		}
		else
		{
			ToastUtils.show(context, topic.msg);
		}
	}

	/**
	 * 说明:解析json
	 */
	private Topic ParserJson(String result)
	{
		// Gson fills Topic's fields from the JSON by name; code, msg and data are then read from
		// the result.
		Gson gson = new Gson();

		return gson.fromJson(result, Topic.class);
	}

	public void back(View v)
	{
		ScreenSwitch.finish(context);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(mPageName);	
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
