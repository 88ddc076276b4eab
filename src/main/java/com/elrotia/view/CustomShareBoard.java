/*
 * A full-width dialog at the bottom of the window whose buttons hand off to ShareAction, open the
 * report screen, or post a collect toggle. The bundle is read once. Afterwards only collect
 * changes, and only when the server answers with code "0"; the label is then redrawn and the
 * listener gets the new value. Sharing and reporting dismiss the dialog, while collecting leaves
 * it open.
 */
package com.elrotia.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elrotia.R;
import com.elrotia.base.Constants;
import com.elrotia.bean.ApiReqModel;
import com.elrotia.ui.SeleteImgActivity;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.XHttpUtils;

/**
 * 问答的分享面板：分享到微信、朋友圈、QQ、微博，收藏/取消收藏，举报。
 * bundle: oid（问题或答案 id）、toid（作者）、type（"2" 问题，"1" 答案）、collect（"1" 已收藏）
 */
public class CustomShareBoard extends Dialog implements View.OnClickListener {

	public interface OnButtonItemClick {
		void getResult(String collect);
	}

	private Activity activity;
	private String oid, toid, type, collect;
	private OnButtonItemClick listener;
	private TextView tv_collect;

	public CustomShareBoard(Activity activity, Bundle bundle, OnButtonItemClick listener) {
		super(activity, R.style.transparent);
		this.activity = activity;
		this.listener = listener;
		oid = bundle.getString("oid");
		toid = bundle.getString("toid");
		type = bundle.getString("type");
		collect = bundle.getString("collect");
		setContentView(R.layout.custom_share_board);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		findViewById(R.id.iv_wechat).setOnClickListener(this);
		findViewById(R.id.iv_friend_moment).setOnClickListener(this);
		findViewById(R.id.iv_qq).setOnClickListener(this);
		findViewById(R.id.iv_weibo).setOnClickListener(this);
		findViewById(R.id.tv_report).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_collect.setOnClickListener(this);
		showCollect();
	}

	private void showCollect() {
		// Only "1" counts as collected; null or any other value shows the plain label.
		boolean collected = "1".equals(collect);
		tv_collect.setText(collected ? "已收藏" : "收藏");
		tv_collect.setTextColor(Color.parseColor(collected ? "#FA7440" : "#333333"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_wechat:
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.iv_friend_moment:
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.iv_qq:
			share(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_weibo:
			share(SHARE_MEDIA.SINA);
			break;
		case R.id.tv_collect:
			// The request asks for the opposite state, and local state stays as it is until the
			// server confirms.
			postCollect("1".equals(collect) ? "0" : "1");
			break;
		case R.id.tv_report:
			Bundle bundle = new Bundle();
			bundle.putString("style", "举报");
			bundle.putString("oid", oid);
			bundle.putString("type", type);
			// The report screen receives the same oid and type plus style "举报", and this dialog
			// closes after starting it.
			ScreenSwitch.switchActivity_down_in_out(activity, SeleteImgActivity.class, bundle);
			dismiss();
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		}
	}

	private void share(SHARE_MEDIA platform) {
		// Only type "2" selects question wording and URL; any other value, null included, is
		// treated as an answer. Type "2" with oid "15" targets Constants.HOST +
		// "/qa/question?id=15".
		new ShareAction(activity).setPlatform(platform)
				.withTitle("2".equals(type) ? "分享一个问题" : "分享一个回答")
				.withText("来看看大家的问答吧")
				.withTargetUrl(Constants.HOST + "/qa/" + ("2".equals(type) ? "question" : "answer") + "?id=" + oid)
				.share();
		dismiss();
	}

	/** 收藏（"1"）或取消收藏（"0"），成功后告诉调用者新的状态 */
	private void postCollect(final String newCollect) {
		JsonObject data = new JsonObject();
		data.addProperty("oid", oid);
		data.addProperty("toid", toid);
		data.addProperty("type", type);
		data.addProperty("collect", newCollect);
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.COLLECT, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ApiReqModel model = new Gson().fromJson(responseInfo.result, ApiReqModel.class);
				// The code in the response body decides success apart from HTTP success. Any code
				// other than "0" shows the server's message and leaves collect unchanged.
				if ("0".equals(model.getCode())) {
					collect = newCollect;
					showCollect();
					ToastUtils.show(activity, "1".equals(collect) ? "收藏成功" : "已取消收藏");
					// listener must be non-null, since it is called directly on every confirmed
					// toggle.
					listener.getResult(collect);
				} else {
					ToastUtils.show(activity, model.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Transport failures leave collect unchanged and show a generic message.
				ToastUtils.show(activity, "系统繁忙，请稍后重试");
				LogUtils.e("收藏====失败" + error.getExceptionCode() + "===msg==" + msg);
			}
		});
	}
}
