/*
 * Lets the user write an answer, a reply or a comment and post it, with the form and endpoint
 * picked by the "style" extra ("回答", "回复" or "评论"). init reads the intent extras, initView binds
 * the views, and initData fits the form to the style. A tap on send shows a progress dialog that
 * every send path must dismiss. Answers with picked images first go through a background thread
 * that uploads each file, and only then call putAnswer; other sends call putAnswer or putReview
 * directly. Picked image paths come back through onActivityResult, which fills up to four
 * thumbnails.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.Constants;
import com.elrotia.bean.Answer;
import com.elrotia.bean.ApiReqModel;
import com.elrotia.bean.Attachs;
import com.elrotia.bean.Image;
import com.elrotia.utils.HttpAssist;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AskRelyActivity extends BaseActivity {
	/**
	 * Request code for the image picker; onActivityResult only handles results carrying this code.
	 */
	public final static int PICYURE=100;
	private ImageView img0,img1,img2,img3,img_add;
	private TextView tv_title;
	private EditText et_desc;
	private LinearLayout ll_send,ll_img;
	private AskRelyActivity context;
	private Dialog diaLog;
	/**
	 * Read from shared preferences and empty when absent; sending is refused while it is empty,
	 * and each image upload sends it.
	 */
	private String wxId;
	private DisplayImageOptions options; 
	private String style;
	private String oid;
	private String content;
	private String type;
	private String tid;
	private String tname;
	private String qid;
	private String aid;
	/**
	 * When present, the answer being edited: its aid replaces the intent's aid, uploaded
	 * attachments are added to it, and it is returned to the caller after a successful post.
	 */
	private Answer.AnswerList answerList;
	/**
	 * Local file paths chosen in the picker; onActivityResult replaces the whole list, and it is
	 * handed back to the picker on the next tap.
	 */
	private ArrayList<String> listItem=new ArrayList<String>();
	/**
	 * Server paths of uploaded images, filled by the upload thread and sent as the answer's
	 * attachments.
	 */
	private ArrayList<String> imageList=new ArrayList<String>();
	private String mPageName="AskRelyActivity";
	@Override
	protected void init() {
		setContentView(R.layout.ask_reply);
		context=this;
		wxId=SharedPreferencesUtils.getString(UIUtils.getContext(), "wxId", "");
		style=getIntent().getStringExtra("style");
		oid=getIntent().getStringExtra("oid");
		type=getIntent().getStringExtra("type");
		tid=getIntent().getStringExtra("tid");
		tname=getIntent().getStringExtra("tname");
		qid=getIntent().getStringExtra("qid");
		aid = getIntent().getStringExtra("aid");
		
		answerList=(Answer.AnswerList) getIntent().getSerializableExtra("answerList");
	}

	@Override
	protected void initView() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		ll_send=(LinearLayout) findViewById(R.id.ll_send);
		ll_send.setOnClickListener(this);
		et_desc=(EditText) findViewById(R.id.et_desc);
		ll_img=(LinearLayout) findViewById(R.id.ll_img);
		img0=(ImageView) findViewById(R.id.img0);
		img1=(ImageView) findViewById(R.id.img1);
		img2=(ImageView) findViewById(R.id.img2);
		img3=(ImageView) findViewById(R.id.img3);
		img_add=(ImageView) findViewById(R.id.img_add);
		img_add.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defalut)
				.showImageOnFail(R.drawable.defalut)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// An edited answer's own aid wins over any "aid" extra.
		if(answerList!=null){
			aid=answerList.aid;
		}
		tv_title.setText(style);
		// style must be set in the intent, since equals on a null style throws; the answer style
		// keeps the layout as it is.
		if(style.equals("回答")){
			
		}else if(style.equals("回复")){
			// Prefills the target, so with tname "abc" the box starts as "回复abc:"; reply and
			// comment forms hide the image row.
			et_desc.setText("回复"+tname+":");
			ll_img.setVisibility(View.GONE);
		}else if(style.equals("评论")){
			et_desc.setHint("");
			ll_img.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			ScreenSwitch.finish(context);
			break;
		case R.id.img_add:
			Bundle bundle=new Bundle();
			bundle.putString("style", "头像");
			bundle.putBoolean("istopic", true);
			bundle.putStringArrayList("listItem", listItem);
			LogUtils.e("===="+"ask"+listItem.size());
			// The picker's result comes back through onActivityResult under PICYURE.
			ScreenSwitch.switchActivity_down_in_out(context, SeleteImgActivity.class, bundle,PICYURE);
			break;
		case R.id.ll_send:
			// Shown before the login check, so that check must dismiss it before returning, and
			// each request callback dismisses it too.
			diaLog=MyDialog.getInstance().getMyDialog(context, "正在上传，请稍等。。。");
			diaLog.show();
			if(TextUtils.isEmpty(wxId)){
				diaLog.dismiss();
				ToastUtils.show(context, "请先登录");
				return;
			}
			if(style.equals("回答")){
				content=et_desc.getText().toString().trim();
				// With images, the edited answer's attachments are cleared first so it ends up
				// holding only the new uploads.
				if(listItem!=null&&listItem.size()>0){
					if(answerList!=null){
						answerList.attachs.clear();
					}
					getUrl(qid, content,listItem);
				}else {
					putAnswer(qid,aid, content,null);
				}
				LogUtils.e("===提交==="+"id"+qid+"===listItem+=="+listItem.size());
			}else if(style.equals("回复")){
				content=et_desc.getText().toString().trim();
				putReview(oid,"1",tid,content);
			}else if(style.equals("评论")){
				content=et_desc.getText().toString().trim();
				LogUtils.e("===tid+==="+tid);
				// A comment with a tid posts type "1" against oid; without one it posts type "0"
				// against the answer's aid, which needs answerList to be set.
				if(tid!=null){
					putReview(oid, "1",tid, content);
				}else{
					putReview(answerList.aid, "0","", content);
				}
			}
			break;

		default:
			break;
		}
	}
	public void back(View v){
		ScreenSwitch.finish(context);
	}
	private void getUrl(final String qid,final String content,final List<String> listItem){
		// Each upload returns the server response directly, so the loop runs on its own thread and
		// posts the answer only after the last file.
		new Thread( new Runnable() {
			@Override
			public void run() {
				// Paths of an earlier, failed answer are not sent again.
				imageList.clear();
				for (int i = 0; i < listItem.size(); i++) {
					LogUtils.e("====="+"路径"+listItem.get(i));
					File file=new File(listItem.get(i));
					String ret = HttpAssist.uploadFile(file,"1",wxId);
					// A null result skips that file but the loop and the post continue, so with 3
					// picked and the second failing, imageList holds 2 paths.
					if (ret == null) {
						ToastUtils.show(context, "请检查网络设置");
					} else {
						LogUtils.e("====" + ret);
						Image img=parserImg(ret);
						Attachs url=img.data;
						if (url!=null) {
							imageList.add(url.path);
						}
						if(answerList!=null&&url!=null){
							answerList.attachs.add(url);
							LogUtils.e("====="+"回来imagList==="+url+"=="+answerList.attachs.size());
						}
					}
				}
				// Called once, on this background thread, whether or not any upload succeeded.
				putAnswer(qid,aid, content,imageList);
			}
		}).start();
	}
	
	/**
	 * Parses an upload response; when it has data, the thumb is set to the uploaded path so the
	 * attachment shows the same image.
	 */
	private Image parserImg(String json) {
		Gson gson = new Gson();
		Image bean = gson.fromJson(json, Image.class);
		if (bean.data == null) {
			return bean;
		}
		bean.data.thumb = bean.data.path;
		return bean;
	}


	/**
	 * Posts a reply or comment; the text is sent under the key "context". A server code other than
	 * "0" keeps the screen open.
	 */
	private void putReview(String oid, String type, String tid, String content) {
		JsonObject data = new JsonObject();
		data.addProperty("oid", oid);
		data.addProperty("type", type);
		data.addProperty("tid", tid);
		data.addProperty("context", content);
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.REVIEW,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						diaLog.dismiss();
						// A refusal (e.g. empty text) keeps the screen open with the server's message.
						ApiReqModel model = new Gson().fromJson(responseInfo.result, ApiReqModel.class);
						if (!model.getCode().equals("0")) {
							ToastUtils.show(context, model.getMsg());
							return;
						}
						ScreenSwitch.finish(context);
						LogUtils.e("评论====" + "成功" + responseInfo.result);
						
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Only dismisses the dialog and logs, so the user stays on the form with
						// their text.
						diaLog.dismiss();
						LogUtils.e("点赞====失败" + error.getExceptionCode() + "===msg=="
								+ msg);
					}
				});

	}
	/**
	 * Builds the answer body with attachs as an array of {"url": path} objects; a null list sends
	 * an empty array, and ["a/1.jpg"] gives [{"url":"a/1.jpg"}].
	 */
	private void putAnswer(String qid, String aid,final String content, List<String> list) {
		JsonObject data = new JsonObject();
		try {
			JsonArray array = new JsonArray();
			
			if(list!=null){
				for (int i = 0; i < list.size(); i++) {
					JsonObject obj = new JsonObject();
					obj.addProperty("url", list.get(i));
					JsonParser jsonParser = new JsonParser();
					// Each object is turned into a string and parsed back into an equal element
					// before it is added.
					JsonElement element = jsonParser.parse(obj.toString());
					array.add(element);
				}
			}
			data.addProperty("qid", qid);
			data.addProperty("aid", aid);
			data.addProperty("context", content);
			data.add("attachs", array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.SETANSWER,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						diaLog.dismiss();
						// A refusal (e.g. empty text) keeps the screen open with the server's message.
						ApiReqModel model = new Gson().fromJson(responseInfo.result, ApiReqModel.class);
						if (!model.getCode().equals("0")) {
							ToastUtils.show(context, model.getMsg());
							return;
						}
						// On success the edited answer gets the new text and the current time
						// locally and is returned with result code 10, so the caller can update
						// without reloading.
						if(answerList!=null){
							answerList.context=content;
							answerList.time=UIUtils.getCurrentTime();
							Intent intent=new Intent();
							intent.putExtra("answerList", answerList);
							if(answerList.attachs!=null&&!answerList.attachs.isEmpty()){
								LogUtils.e("=="+"回答新数据=="+answerList.attachs.get(0).path);
							}
							ScreenSwitch.finish(context,intent,10);
						}else{
							ScreenSwitch.finish(context);
						}
						
						LogUtils.e("回答====" + "成功" + responseInfo.result);
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						diaLog.dismiss();
						ToastUtils.show(context, "提交失败，请稍后重试");
						LogUtils.e("回答====失败" + error.getExceptionCode() + "===msg=="
								+ msg);
					}
				});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==PICYURE&&data != null){
			// The picker's list replaces the old selection entirely rather than adding to it.
			listItem=(ArrayList<String>) data.getExtras().get("listItem");
			// Shows one thumbnail per path; only a full set of four hides the add button, and
			// sizes 0 or above 4 change nothing.
			switch (listItem.size()) {
			case 1:	
				img0.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://"+listItem.get(0), img0, options);
				break;
			case 2:
				img0.setVisibility(View.VISIBLE);
				img1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://"+listItem.get(0), img0, options);
				ImageLoader.getInstance().displayImage("file://"+listItem.get(1), img1, options);
				break;
			case 3:
				img0.setVisibility(View.VISIBLE);
				img1.setVisibility(View.VISIBLE);
				img2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://"+listItem.get(0), img0, options);
				ImageLoader.getInstance().displayImage("file://"+listItem.get(1), img1, options);
				ImageLoader.getInstance().displayImage("file://"+listItem.get(2), img2, options);
				break;
			case 4:
				img_add.setVisibility(View.GONE);
				img0.setVisibility(View.VISIBLE);
				img1.setVisibility(View.VISIBLE);
				img2.setVisibility(View.VISIBLE);
				img3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://"+listItem.get(0), img0, options);
				ImageLoader.getInstance().displayImage("file://"+listItem.get(1), img1, options);
				ImageLoader.getInstance().displayImage("file://"+listItem.get(2), img2, options);
				ImageLoader.getInstance().displayImage("file://"+listItem.get(3), img3, options);
				break;

			default:
				break;
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, paired with the end call in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
