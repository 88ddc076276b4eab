/*
 * Lets the user write a new question or edit an existing one: pick a topic from a server list,
 * enter a title and description, attach up to four local images, and submit. init reads the
 * optional "questionList" extra (edit mode) and the stored wxId, and initData then loads the
 * topics. Tapping tv_ok checks the input and, when images are attached, uploads them one by one on
 * a worker thread. putQuestion then posts the question JSON. listItem (local paths), imageList
 * (uploaded paths), topicid and questionList are the state these steps share. On success the
 * screen finishes, returning the edited question or the RESULT_REDACT code.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.BitmapUtils;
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
import com.elrotia.bean.ApiReqModel;
import com.elrotia.bean.Attachs;
import com.elrotia.bean.Image;
import com.elrotia.bean.Question;
import com.elrotia.bean.Topic;
import com.elrotia.utils.CommonAdapter;
import com.elrotia.utils.HttpAssist;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.ViewHolder;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.RefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Topic choice, image picking and login come back through onClick, the list item listener and
 * onActivityResult, all of which update the shared fields below.
 */
public class AskActivity extends BaseActivity implements View.OnFocusChangeListener {

	private ListView lv_topic;
	private LinearLayout ll_img;
	private LinearLayout ll_all;
	private TextView tv_cancle;
	private LinearLayout ll_topic;
	private RefreshListView rl_view;
	/**
	 * Request code for both the image picker and the preview screen, so a result from either one
	 * replaces listItem in onActivityResult.
	 */
	public static final int PICYURE = 100;
	/**
	 * Request code for the login screen; on return, onActivityResult only re-reads wxId.
	 */
	public static final int LOGININ = 200;
	private LinearLayout ll_select_topic;
	/**
	 * Replaced by proceTopic with the server list; the item click listener indexes into it by
	 * position.
	 */
	private List<Topic.TopicList> mDataList = new ArrayList<Topic.TopicList>();
	private TextView tv_topic;
	private CommonAdapter<Topic.TopicList> adapter;
	private ImageView more;
	private AskActivity context;
	/**
	 * True while the topic list is expanded; the header click and a topic choice both flip it
	 * along with the arrow icon.
	 */
	private boolean isOPen;
	private ImageView iv_back;
	private TextView tv_ok;
	private EditText et_desc;
	private EditText et_title;
	private TextView lv_tv_topic;
	private Dialog diaLog;
	private ImageView img_add;
	/**
	 * Local file paths of the chosen images, replaced as a whole by each picker or preview result;
	 * its size picks how many thumbnails show.
	 */
	private ArrayList<String> listItem = new ArrayList<String>();
	private ImageView img0, img1, img2, img3;
	private String content;
	private String title;
	private String wxId;
	/**
	 * Stays null until a topic row is clicked, and submitting is refused while it is empty.
	 * initOriginalData fills only the topic text, so an edit also needs a topic to be picked.
	 */
	private String topicid;
	/**
	 * Server paths returned by the uploads, in the same order as listItem, minus uploads that
	 * returned nothing.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Empty string for a new question, the edited question's id otherwise; sent as "qid" either
	 * way.
	 */
	private String qid;
	private DisplayImageOptions options;
	/**
	 * Non-null only in edit mode; it is changed in place and handed back to the caller on success.
	 */
	private Question.QuestionList questionList;
	private BitmapUtils bitmapUtils;
	 private String mPageName = "AskActivity";
	/**
	 * Result code sent back after a new question is submitted.
	 */
	private final int RESULT_REDACT = 300;

	@Override
	protected void init() {
		setContentView(R.layout.activity_ask_question);
		context = this;
		// getSerializableExtra gives null when the extra is absent, which selects new-question
		// mode.
		questionList = (Question.QuestionList) getIntent().getSerializableExtra(
				"questionList");
		if (questionList != null) {
			qid = questionList.qid;
		}else{
			qid = "";
		}
		// Defaults to "" when nothing is stored, which tv_ok treats as not logged in.
		wxId = SharedPreferencesUtils.getString(UIUtils.getContext(), "wxId",
				"");
		LogUtils.e("====questionList="+questionList+"=qid="+qid+"===wxId="+wxId);

	}

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);

		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);

		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_select_topic = (LinearLayout) findViewById(R.id.ll_select_topic);
		ll_select_topic.setOnClickListener(this);

		tv_topic = (TextView) findViewById(R.id.tv_topic);

		more = (ImageView) findViewById(R.id.more);

		et_title = (EditText) findViewById(R.id.et_title);
		et_title.setOnFocusChangeListener(this);
		et_desc = (EditText) findViewById(R.id.et_desc);
		et_desc.setOnFocusChangeListener(this);

		ll_img = (LinearLayout) findViewById(R.id.ll_img);
		img0 = (ImageView) findViewById(R.id.img0);
		img0.setOnClickListener(this);
		img1 = (ImageView) findViewById(R.id.img1);
		img1.setOnClickListener(this);
		img2 = (ImageView) findViewById(R.id.img2);
		img2.setOnClickListener(this);
		img3 = (ImageView) findViewById(R.id.img3);
		img3.setOnClickListener(this);

		img_add = (ImageView) findViewById(R.id.img_add);
		img_add.setOnClickListener(this);

		lv_topic = (ListView) findViewById(R.id.lv_topic);
	}

	@Override
	protected void initData() {
		// These options are used only for the local thumbnails drawn in onActivityResult.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defalut) // 设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.defalut) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.displayer(new RoundedBitmapDisplayer(20)) // 圆角，弧度为20
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.build();

		if (questionList != null) {
			initOriginalData();
		}

		if (wxId == null && wxId.equals("")) {
			ToastUtils.show(context, "请先登录");

		} else {
			getTopic();
		}

		// Picking a topic stores its id for submission, copies its text into questionList in edit
		// mode, and then collapses the list in the same way as the header toggle.
		lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				tv_topic.setText(mDataList.get(position).getDes());
				topicid = mDataList.get(position).getId();
				if (questionList != null) {
					questionList.topic = mDataList.get(position).getDes();
				}

				ll_all.setBackgroundResource(R.drawable.selectionbar_bg);
				lv_topic.setVisibility(View.GONE);
				more.setBackgroundResource(R.drawable.down);
				isOPen = false;
			}
		});

	}

	private void initOriginalData() {
		tv_topic.setText(questionList.topic);
		et_title.setText(questionList.title);
		et_desc.setText(questionList.context);
	}

	/** 获取话题 */
	private void getTopic() {
		// The same fixed arguments are used for every topic request; the response is handled by
		// proceTopic.
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", "");
		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETTOPICS, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("beanApiReqModel====话题ccc  "
								+ responseInfo.result);
						proceTopic(responseInfo.result);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(context, "系统繁忙，请稍后重试");
						LogUtils.e("访问话题列表失败====" + error + "============="
								+ msg);
					}
				});
	}

	/** 处理话题数据 */
	private void proceTopic(String result) {
		// 解析数据
		Topic topic = ParserJson(result);
		String code = topic.code;
		// mDataList is replaced before the code is checked, so a failed response still swaps the
		// list that item clicks index into.
		mDataList = topic.data;
		if (code.equals("0")) {
			// The adapter is built once, on the list held at that moment; later calls only notify
			// it.
			if (adapter == null) {
				adapter = new CommonAdapter<Topic.TopicList>(context,
						mDataList, R.layout.select_topic) {
					@Override
					public void convert(ViewHolder helper, Topic.TopicList item) {
						ImageView img_topic_circle = (ImageView) helper
								.getView(R.id.img_topic_circle);
						// Icon paths from the server are relative and are joined to
						// Constants.HOST.
						String url = Constants.HOST + item.getIcon();
						ImageUtils.getImage(
								context,
								img_topic_circle,
								url,
								context.getResources().getDrawable(
										R.drawable.defalut));
						helper.setText(R.id.tv_topic, item.getDes());
					}
				};
				lv_topic.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}else{
			ToastUtils.show(context,"获取数据失败。。。");
		}

	}

	/** 解析话题数据json */
	private Topic ParserJson(String result) {
		Gson gson = new Gson();
		Topic topic = gson.fromJson(result, Topic.class);
		return topic;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		// The incoming bundle stays null here; each branch that needs one builds it.
		case R.id.iv_back:
			ScreenSwitch.finish(context);
			break;
		case R.id.ll_select_topic:
			// Expanding swaps the header background and arrow and shows the list; collapsing
			// reverses all three.
			if (isOPen) {// 已展开，收起
				ll_all.setBackgroundResource(R.drawable.selectionbar_bg);
				lv_topic.setVisibility(View.GONE);
				more.setBackgroundResource(R.drawable.down);
				isOPen = false;
			} else {// 展开
				ll_all.setBackgroundResource(R.drawable.all_bg);
				lv_topic.setVisibility(View.VISIBLE);
				more.setBackgroundResource(R.drawable.up);
				isOPen = true;
			}
			break;
		// Restores the views that onFocusChange hid, but leaves tv_ok's label as it is.
		case R.id.tv_cancle:
			tv_cancle.setVisibility(View.GONE);
			iv_back.setVisibility(View.VISIBLE);
			ll_all.setVisibility(View.VISIBLE);
			et_title.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_ok:
			// A topic is checked first, then the title; an empty description is allowed.
			title = et_title.getText().toString().trim();
			content = et_desc.getText().toString().trim();
			if (TextUtils.isEmpty(topicid)) {
				ToastUtils.show(context, "必须指定一个标签");
			} else if (TextUtils.isEmpty(title)) {
				ToastUtils.show(context, "标题不能为空");
			} else {
				// Without a wxId the login screen opens instead. After it returns, the user must
				// tap again to submit.
				if (!TextUtils.isEmpty(wxId)) {
					diaLog = MyDialog.getInstance().getMyDialog(context, "正在上传，请稍等。。。");
					diaLog.show();
					LogUtils.e("===提交===id" + qid + "===listItem+=="+listItem.size());
					// In edit mode the old attachments are cleared so getUrl can rebuild them from
					// the new upload responses.
					if (listItem != null && listItem.size() > 0) {
						if (questionList != null) {
							questionList.attachs.clear();
						}
						getUrl("1", qid, topicid, title, content, listItem);
					} else {
						// With no images, the attachs array is sent empty.
						putQuestion(qid, topicid, title, content, null);
					}
				} else {
					bundle = new Bundle();
					bundle.putBoolean("isLogin", true);
					ScreenSwitch.switchActivity(context, LoginActivity.class,
							bundle, LOGININ);
				}
			}
			break;
		case R.id.img_add:
			bundle = new Bundle();
			bundle.putString("style", "头像");
			bundle.putBoolean("istopic", true);
			// The current selection is passed along so the picker can start from it.
			bundle.putStringArrayList("listItem", listItem);
			ScreenSwitch.switchActivity_down_in_out(context,
					SeleteImgActivity.class, bundle, PICYURE);
			break;
		// Each thumbnail opens the preview at its own index.
		case R.id.img0:
			getBigImage(bundle, 0);
			break;
		case R.id.img1:
			getBigImage(bundle, 1);
			break;
		case R.id.img2:
			getBigImage(bundle, 2);
			break;
		case R.id.img3:
			getBigImage(bundle, 3);

			break;

		}
	}

	/** 把单个图片上传返回成功后，在提交结构 */
	private void getUrl(final String type, final String qid, final String topicid,
			final String title, final String content,
			final List<String> listItem) {

		// Uploads run on a new thread because HttpAssist.uploadFile returns its response as the
		// result of the call.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Paths of an earlier, failed submission are not sent again.
				imageList.clear();
				for (int i = 0; i < listItem.size(); i++) {
					LogUtils.e("=====路径" + listItem.get(i));
					File file = new File(listItem.get(i));
					// A null reply only raises a toast; the loop goes on and the question is still
					// submitted without that image. For example, three paths with the second
					// failing leave two entries in imageList.
					String ret = HttpAssist.uploadFile(file, type, wxId);
					if (ret == null) {
						ToastUtils.show(context, "请检查网络设置");
					} else {
						LogUtils.e("====" + ret);
						Image img = parserImg(ret);
						Attachs url = img.data;
						// Responses without a data object add nothing, to either the path list or
						// the edited question.
						if (url != null) {
							imageList.add(url.path);
						}
						if (questionList != null && url != null) {
							LogUtils.e("===url==" + url.path);
							questionList.attachs.add(url);
						}
					}
				}
				// Called on the worker thread after every file has been tried.
				putQuestion(qid, topicid, title, content, imageList);
			}
		}).start();
	}

	/** 拿到返回后图片解析解析 */
	private Image parserImg(String json) {
		Gson gson = new Gson();
		Image bean = gson.fromJson(json, Image.class);
		if (bean.data == null) {
			return bean;
		}
		// Each uploaded image uses its full path as its thumbnail.
		bean.data.thumb = bean.data.path;
		return bean;
	}

	private ApiReqModel parserData(String json) {
		Gson gson = new Gson();
		ApiReqModel bean = gson.fromJson(json, ApiReqModel.class);
		return bean;
	}

	/** 提交数据 */
	private void putQuestion(String qid, String topicid, final String title,
			final String content, List<String> list) {
		// Builds {"qid","topicid","title","context","attachs":[{"url":...},...]}; list may be
		// null, in which case attachs is empty.
		JsonObject data = new JsonObject();
		try {
			JsonArray array = new JsonArray();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					JsonObject obj = new JsonObject();
					LogUtils.e("====url====" + list.size());
					obj.addProperty("url", list.get(i));
					JsonParser jsonParser = new JsonParser();
					// Each entry object is serialised and parsed back into an element before it is
					// added to the array.
					JsonElement jsonElement = jsonParser.parse(obj.toString());
					array.add(jsonElement);
				}
			}
			data.addProperty("qid", qid);
			data.addProperty("topicid", topicid);
			data.addProperty("title", title);
			data.addProperty("context", content);
			data.add("attachs", array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike getTopic, the fourth argument here is the JSON object itself.
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.SETQUESTION, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("====提交问题result=== " + responseInfo.result);
						ApiReqModel model = parserData(responseInfo.result);
						// A code of "0" means success, as in proceTopic; otherwise the server's
						// message is shown.
						if (model.getCode().equals("0")) {
							if (questionList != null) {
								ToastUtils.show(context, "提交成功");
								// The edited question is updated locally, with qTime set to now,
								// and returned in the intent under the same "questionList" key it
								// arrived under.
								questionList.title = title;
								questionList.context = content;
								questionList.qTime = UIUtils.getCurrentTime();
								Intent intent = new Intent();
								intent.putExtra("questionList", questionList);
								LogUtils.e("==编辑完了，"+String.valueOf(questionList)
										+ "==id="+ questionList.qid);
								// Edit mode finishes with RESULT_CANCELED plus the intent carrying
								// the updated question.
								ScreenSwitch.finish(context, intent, RESULT_CANCELED);
								LogUtils.e("===新数据=questionList.context==="
										+ content + "======"+questionList.attachs.size());
							} else {
								ToastUtils.show(context, "提交成功");
								ScreenSwitch.finish(context, null, RESULT_REDACT);
							}
						} else {
							ToastUtils.show(context, model.getMsg());
						}
						// The dialog from tv_ok is closed after both the success and the
						// error-message branch.
						diaLog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						diaLog.dismiss();
						ToastUtils.show(context, "系统繁忙，请稍后重试");
						LogUtils.e("访问变价问题表失败====" + error + "============="
								+ msg);
					}
				});

	}

	private void getBigImage(Bundle bundle, int index) {
		// The bundle argument is ignored; a fresh one carries the index and the full path list.
		bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putStringArrayList("imgItem", listItem);

		LogUtils.e("===="+"ask"+listItem.size());
		ScreenSwitch.switchActivity_down_in_out(context,
				PreviewActivity.class, bundle, PICYURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login result code is not checked; wxId is simply reloaded, and stays "" if login did
		// not happen.
		if (requestCode == LOGININ) {
			wxId = SharedPreferencesUtils.getString(context, "wxId", "");
		} else if (requestCode == PICYURE) {
			// data is null when the picker or preview closes without a result; the earlier
			// selection and thumbnails then stay.
			if (data != null) {
				listItem = (ArrayList<String>) data.getExtras().get("listItem");
				// One to three images keep the add button visible; four hide it, which caps the
				// selection at four. Sizes outside 1–4 fall to the default case and leave every
				// view unchanged.
				switch (listItem.size()) {
				case 1:
					img_add.setVisibility(View.VISIBLE);
					img0.setVisibility(View.VISIBLE);
					img1.setVisibility(View.GONE);
					img2.setVisibility(View.GONE);
					img3.setVisibility(View.GONE);
					String url0 = "file://"+listItem.get(0);
					LogUtils.e("===url0=="+url0);
					ImageLoader.getInstance().displayImage(url0, img0, options);
					break;
				case 2:
					img_add.setVisibility(View.VISIBLE);
					img0.setVisibility(View.VISIBLE);
					img1.setVisibility(View.VISIBLE);
					img2.setVisibility(View.GONE);
					img3.setVisibility(View.GONE);
					String url00 = "file://"+listItem.get(0);
					String url01 = "file://"+listItem.get(1);
					ImageLoader.getInstance().displayImage(url00, img0, options);
					ImageLoader.getInstance().displayImage(url01, img1, options);
					break;
				case 3:
					img_add.setVisibility(View.VISIBLE);
					img0.setVisibility(View.VISIBLE);
					img1.setVisibility(View.VISIBLE);
					img2.setVisibility(View.VISIBLE);
					img3.setVisibility(View.GONE);
					String url10 = "file://"+listItem.get(0);
					String url11 = "file://"+listItem.get(1);
					String url12 = "file://"+listItem.get(2);
					ImageLoader.getInstance().displayImage(url10, img0, options);
					ImageLoader.getInstance().displayImage(url11, img1, options);
					ImageLoader.getInstance().displayImage(url12, img2, options);
					break;
				case 4:
					img_add.setVisibility(View.GONE);
					img0.setVisibility(View.VISIBLE);
					img1.setVisibility(View.VISIBLE);
					img2.setVisibility(View.VISIBLE);
					img3.setVisibility(View.VISIBLE);
					String url20 = "file://"+listItem.get(0);
					String url21 = "file://"+listItem.get(1);
					String url22 = "file://"+listItem.get(2);
					String url23 = "file://"+listItem.get(3);
					ImageLoader.getInstance().displayImage(url20, img0, options);
					ImageLoader.getInstance().displayImage(url21, img1, options);
					ImageLoader.getInstance().displayImage(url22, img2, options);
					ImageLoader.getInstance().displayImage(url23, img3, options);
					break;
				default:
					break;
				}

			}
		}
	}

	@Override
	 public void onResume() {
	  super.onResume();
	  // Page tracking starts here and ends in onPause under the same page name.
	  MobclickAgent.onPageStart(mPageName);
	  MobclickAgent.onResume(this);
	 }
	 @Override
	 public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd(mPageName);
	  MobclickAgent.onPause(this);
	 }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
			// Focusing the title clears its text and hides the topic area; focusing the
			// description clears it and also hides the title. tv_cancle brings these back.
			if (hasFocus == true) {
				switch (v.getId()) {
				case R.id.et_title:
					// In edit mode this also erases the prefilled title from initOriginalData.
					et_title.setText("");
					tv_ok.setText("确定");
					iv_back.setVisibility(View.GONE);
					tv_cancle.setVisibility(View.VISIBLE);
					ll_all.setVisibility(View.GONE);
					break;

				case R.id.et_desc:
					et_desc.setText("");
					tv_ok.setText("确定");
					iv_back.setVisibility(View.GONE);
					tv_cancle.setVisibility(View.VISIBLE);
					ll_all.setVisibility(View.GONE);
					et_title.setVisibility(View.GONE);
					break;
				}
			}
		}

	/**
	 * Slides the view up by its own height over 1.5 seconds, and fillAfter keeps it at the end
	 * position.
	 */
	private void setAnimation(View v) {
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		ta.setFillAfter(true);
		ta.setDuration(1500);
		v.startAnimation(ta);
	}

}
