/*
 * Collects feedback text, caps it at 200 characters with a live counter, and posts it to the
 * SENDFEEDBACK endpoint. The send button rejects blank input, shows a progress dialog and calls
 * sendSuggest, which builds request parameters around wxbId from preferences. Success dismisses
 * the dialog and finishes with RESULTSUGGEST; failure dismisses it and shows a toast. wxbId is
 * reloaded whenever request LOGININ returns.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.XHttpUtils;

/**
 * 意见反馈
 */
public class SuggestActivity extends BaseActivity {
	private String mPageName = "SuggestActivity";
	/**
	 * When a result under this request code comes back, wxbId is reloaded so the next send uses
	 * any login done meanwhile.
	 */
	public static final int LOGININ = 100;
	private SuggestActivity context;
	private EditText et_suggest;
	private TextView tv_send;
	/**
	 * A new dialog is created on every valid send; both request callbacks dismiss it.
	 */
	private Dialog diaLog;
	private String wxbId;
	private TextView tv_number;
	/**
	 * Result code handed back to the caller only after a successful submit.
	 */
	private int RESULTSUGGEST = 300;
	@Override
	protected void init() {
		setContentView(R.layout.activity_suggest);
		context = this;
		// Falls back to an empty string when no id is stored, and is passed on to the request as
		// is.
		wxbId = SharedPreferencesUtils.getString(context, "wxId", "");
		LogUtils.e("===wxbId==" + wxbId);
	}

	@Override
	protected void initView() {
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		et_suggest = (EditText) findViewById(R.id.et_suggest);
		et_suggest.addTextChangedListener(mTextWatcher);
		tv_number = (TextView) findViewById(R.id.tv_number);
	}

	@Override
	protected void initData() {
	}

	public void onback(View v) {
		ScreenSwitch.finish(context);
	}

	private void sendSuggest(String content) {
		JsonObject data = new JsonObject();
		// The trimmed text is sent under the key "context".
		data.addProperty("context", content);
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", wxbId,
				data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST,
				Constants.SENDFEEDBACK, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						diaLog.dismiss();
						ScreenSwitch.finish(context, null, RESULTSUGGEST);
						LogUtils.e("===反馈===" + responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						diaLog.dismiss();
						ToastUtils.show(context, "网络连接失败，请重发");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			// Trimming makes whitespace-only input count as empty; the trimmed text is what gets
			// sent.
			String content = et_suggest.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.show(context, "内容不能为空");
			} else {
				diaLog = MyDialog.getInstance().getMyDialog(context, "正在提交。。。");
				diaLog.show();
				sendSuggest(content);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LOGININ:
			wxbId = SharedPreferencesUtils.getString(context, "wxId", "");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageStart(mPageName); // 统计页面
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

	/**
	 * Shared state between the watcher callbacks: onTextChanged stores the current text in temp,
	 * and afterTextChanged reads its length.
	 */
	private int editStart;
	private int editEnd;
	private CharSequence temp;
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_suggest.getSelectionStart();
			editEnd = et_suggest.getSelectionEnd();
			// The counter is set before any trimming. Typing a 201st character briefly shows
			// 201/200; the character just before the cursor is then deleted. setText runs the
			// watcher again, which shows 200/200.
			tv_number.setText(temp.length() + "/200");
			if (temp.length() > 200) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_suggest.setText(s);
				et_suggest.setSelection(tempSelection);
			}
		}
	};
}
