/*
 * Shows one answer to a community question, with its author header, images, praise count and a
 * paged comment list, and lets the user like, share, comment, reply to a comment or edit their own
 * answer. init reads the intent extras, initView binds the views and adds the header row, and
 * initData either uses an answer passed in or fetches it, then loads the first comment page. The
 * network callbacks fill the header and the list adapter and share the praised, fid, pageno and
 * pagecount fields with onClick and the refresh listeners. The reply, comment, edit and login
 * screens report back through onActivityResult, keyed by the request codes below.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.Constants;
import com.elrotia.bean.Answer;
import com.elrotia.bean.AnswerData;
import com.elrotia.bean.Attachs;
import com.elrotia.bean.Comment;
import com.elrotia.utils.CommonAdapter;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.ShareUtils;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.TANetWorkUtil;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.ViewHolder;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.CircleImageView;
import com.elrotia.view.CustomShareBoard;
import com.elrotia.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区 的问题详情页面
 * 提问的详情页面
 */
public class QuestionDetailsActivity extends BaseActivity implements RefreshListView.OnRefreshListener {
	/**
	 * Request codes for the screens started from here; onActivityResult switches on each one to
	 * reload comments, rebuild the header or recheck ownership.
	 */
	private static final int REPLYRESULT = 100;
	private static final int COMMENTRESULT = 200;
	/**
	 * Passed to UIUtils.loginDialog, so a return from login is routed to the LOGININ case, which
	 * re-reads the user id.
	 */
	public static final int LOGININ = 300;
	private QuestionDetailsActivity context;
	private RefreshListView rl_view;
	private CommonAdapter<Comment.CommentList> mAdapter;
	private TextView tv_question;
	private LinearLayout ll_alter;
	private LinearLayout ll_praise;
	private ImageView iv_praise;
	private TextView tv_praise;
	private String title;
	private LinearLayout ll_comment;
	private LinearLayout ll_key;
	/**
	 * "0" means the user has not liked the answer, and any other value means they have. It stays
	 * null until it is set from the passed answer or from the answer detail reply.
	 */
	private String praised;
	private String aid;
	private String qid;
	/**
	 * Page numbers are kept as the server's strings and parsed with Integer.valueOf in
	 * onLoadingMore, so both must hold digits once a reply has arrived.
	 */
	private String pagecount;
	private String pageno="1";
	private String mPageName = "QuestionDetailsActivity";
	private LinearLayout ll_img;
	private ImageView img0;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	/**
	 * Id of the answer's author, compared with wxbId to decide whether the edit button or the
	 * other bottom button is shown.
	 */
	private String fid;
	private ImageView iv_more;
	private String id;
	private String collectState;
	private boolean temp_no_wifi;
	/**
	 * Replaced by the first-page reply and appended to on later pages; item clicks index into it.
	 */
	private List<Comment.CommentList> commentList=new ArrayList<Comment.CommentList>();
	private List<Attachs> qaList=new ArrayList<Attachs>();
	private Dialog diaLog;
	private String wxbId;
	private Answer.AnswerList answerList;
	private TextView tv_answer_num;
	private TextView tv_title;
	private View headView;
	private CircleImageView img_circle;
	private TextView tv_nick;
	private TextView tv_desc;
	private TextView tv_ask_time;
	private final int ASKRESQUEST=400;
	/**
	 * True when the answer came in through the intent, which makes the question link close this
	 * screen instead of opening the question.
	 */
	private boolean isState;
	@Override
	protected void init() {
		// The "oid", "qid", "title" and "answer" extras and the stored login id are read here,
		// before initView and initData use them.
		setContentView(R.layout.activity_question_details);
		context = this;
		wxbId = SharedPreferencesUtils.getString(context, "wxId", "");
		aid = getIntent().getStringExtra("oid");
		qid = getIntent().getStringExtra("qid");
		title = getIntent().getStringExtra("title");
		answerList=(Answer.AnswerList) getIntent().getSerializableExtra("answer");
	}

	@Override
	protected void initView() {
		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_more.setOnClickListener(this);
		tv_question = (TextView) findViewById(R.id.tv_question);
		tv_question.setOnClickListener(this);
		ll_key = (LinearLayout) findViewById(R.id.ll_key);
		ll_key.setOnClickListener(this);
		ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
		ll_praise.setOnClickListener(this);
		tv_praise = (TextView) findViewById(R.id.tv_praise);
		iv_praise = (ImageView) findViewById(R.id.iv_praise);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);
		ll_alter = (LinearLayout) findViewById(R.id.ll_alter);
		ll_alter.setOnClickListener(this);
		rl_view = (RefreshListView) findViewById(R.id.rl_veiw);
		rl_view.isEnabledPullDownRefresh(true);
		rl_view.isEnabledLoadingMore(true);
		rl_view.setOnRefreshListener(this);
		headView = UIUtils.inflate(R.layout.activity_ask_details_top);
		// The header row is not selectable, and it shifts list positions so that item clicks must
		// subtract the header rows.
		rl_view.addHeaderView(headView,null,false);
		img_circle = (CircleImageView) headView.findViewById(R.id.img_circle);
		tv_nick = (TextView) headView.findViewById(R.id.tv_nick);
		tv_title = (TextView) headView.findViewById(R.id.tv_title);
		tv_desc = (TextView) headView.findViewById(R.id.tv_desc);
		tv_ask_time = (TextView) headView.findViewById(R.id.tv_ask_time);
		tv_answer_num = (TextView) headView.findViewById(R.id.tv_answer_num);
		ll_img = (LinearLayout) headView.findViewById(R.id.ll_img);
		img0 = (ImageView) headView.findViewById(R.id.img0);
		img1 = (ImageView) headView.findViewById(R.id.img1);
		img2 = (ImageView) headView.findViewById(R.id.img2);
		img3 = (ImageView) headView.findViewById(R.id.img3);
		rl_view.setAdapter(null);
	}

	@Override
	protected void initData() {
		tv_ask_time.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.GONE);
		tv_question.setText("问 ："+title);
		//首次访问网络显示提示框
		diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		diaLog.show();
		// An answer passed in fills the header at once; otherwise, with only an id, the header
		// waits for getAnswerFromNet, and the author is assumed to be the current user.
		if (answerList!=null) {
			aid = answerList.aid;
			fid = answerList.fid;
			praised = answerList.praised;
			collectState = answerList.collect;
			tv_praise.setText(answerList.pnum);
			if (answerList.praised.equals("0")) {
				//0没有点赞
				iv_praise.setImageResource(R.drawable.side_bar_like_g);
				tv_praise.setTextColor(Color.parseColor("#aeaeae"));
			} else {
				//已经点赞
				iv_praise.setImageResource(R.drawable.side_bar_like_or);
				tv_praise.setTextColor(Color.parseColor("#FA7440"));
			}
			isState=true;
			initHeadView(answerList);
			LogUtils.e("==动态过来");
		} else if(!TextUtils.isEmpty(aid)){
			fid=wxbId;
			isState=false;
			getAnswerFromNet("0", aid);
			LogUtils.e("==个人中心过来");
		}
		// The author sees the edit button and any other user sees the other button; the LOGININ
		// result repeats this check after the user logs in.
		if (fid.equals(wxbId)) {
			ll_alter.setVisibility(View.VISIBLE);
			ll_key.setVisibility(View.GONE);
		} else {
			ll_key.setVisibility(View.VISIBLE);
			ll_alter.setVisibility(View.GONE);
		}
		// The comment list is requested in both cases, using the aid field.
		getCommentFromNet(pageno, aid);
		rl_view.isEnabledLoadingMore(true);
		rl_view.isEnabledPullDownRefresh(true);
		rl_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Replying to a comment needs a login; without one, the login dialog opens
				// instead.
				if (TextUtils.isEmpty(wxbId)) {
					UIUtils.loginDialog(true, "需要先登录!!!", context, LOGININ);
				} else {
					Bundle bundle=new Bundle();
					bundle.putString("style", "评论");
					// 列表前有两行头部，position 需减 2
					LogUtils.e("===position==="+position+"====rid"+commentList.get(position-2).rid);
					bundle.putString("oid", commentList.get(position-2).rid);

					bundle.putString("tid", commentList.get(position-2).fid);
					bundle.putString("tname", commentList.get(position-2).fname);
					bundle.putString("type", "2");
					LogUtils.e("===pinglin--id=="+commentList.get(position-2).tid);
					// Opens the reply screen aimed at the tapped comment, with the comment's rid
					// as oid and its writer's id and name as tid and tname; its return reloads the
					// first comment page.
					ScreenSwitch.switchActivity_down_in_out(context, SeleteImgActivity.class, bundle,REPLYRESULT);
				}
			}
		});
	}

	private void initHeadView(Answer.AnswerList answerList) {
		// Avatar paths are relative, so they are joined onto Constants.HOST.
		ImageLoader.getInstance().displayImage(Constants.HOST+answerList.ffaceurl, img_circle);
		tv_nick.setText(answerList.fname);
		tv_desc.setText(answerList.context);
		String time= UIUtils.formatDisplayTime(answerList.time, "yyyy-MM-dd HH:mm:ss");
		tv_ask_time.setText(time);
		getImageFromQuestion(answerList.attachs,ll_img,img0,img1,img2,img3);
	}

	private void getImageFromQuestion(List<Attachs> imgList, LinearLayout ll_img, ImageView img0, ImageView img1, ImageView img2, ImageView img3) {
		// In saving mode, images load only on wifi and placeholders show otherwise; without saving
		// mode they also load only on wifi, but other networks get a toast and no images.
		temp_no_wifi = SharedPreferencesUtils.getBoolean(context, "temp_no_wifi",false);
		TANetWorkUtil.netType type = TANetWorkUtil.getAPNType(context);
		img0.setMaxHeight(360);
		img0.setMaxWidth(360);
		img1.setMaxHeight(360);
		img1.setMaxWidth(360);
		img2.setMaxHeight(360);
		img2.setMaxWidth(360);
		img3.setMaxHeight(360);
		img3.setMaxWidth(360);
		if (temp_no_wifi)
		{
			if (type == TANetWorkUtil.netType.wifi)
			{
				LogUtils.e("打开了省流量模式==当前网络为wifi==="+qaList.size());
				ImageUtils.FillImageFromNet(context, imgList, ll_img, img0, img1, img2, img3,null);
			} else
			{
				ImageUtils.FillDefaultImage(context, imgList, ll_img, img0, img1, img2, img3);
			}
		} else
		{
			if (type  == TANetWorkUtil.netType.wifi)
			{
				LogUtils.e("没有打开省流量模式==当前网络为wifi==="+qaList.size());
				ImageUtils.FillImageFromNet(context, imgList, ll_img, img0, img1, img2, img3,null);
			} else
			{
				ToastUtils.show(context, "请在WIFI环境下查看图片");
			}
		}
	}

	/**
	 * 获得评论列表
	 * @param pageno
	 * @param id
	 */
	private void getCommentFromNet(String pageno, String id) {
		// The request body carries only the answer id; the page number goes into the common
		// parameters.
		JsonObject data=new JsonObject();
		data.addProperty("aid", aid);
		RequestParams params= XHttpUtils.getParameter("0", "20", pageno, data);
		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETRLIST, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				diaLog.dismiss();
				LogUtils.e("beanApiReqModel====评论列表======  "+responseInfo.result+"=pageno=="+pageno);
				rl_view.onRefreshFinish();
				// Inside the callback, pageno is the method parameter, not the field. A page above
				// 1 (for example "2" from onLoadingMore) appends its items, while "0" or "1" from
				// the first load or a refresh replaces the list through processData.
				if (Integer.valueOf(pageno==null?"0":pageno)>1) {
					ToastUtils.show( context, "加载更多成功");
					Comment comment = parserJSON(responseInfo.result);
					commentList.addAll(comment.data);
					// The field takes the server's page number, so the next onLoadingMore asks for
					// the page after it.
					context.pageno = comment.pageno;
					mAdapter.notifyDataSetChanged();
				} else {
					processData(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				diaLog.dismiss();
				ToastUtils.show(context, "系统繁忙，请稍候再试");
				LogUtils.e("访问评论列表失败===="+error+"============="+msg);
			}
		});
	}
	/**
	 * 获得答案详情
	 * @param pageno
	 * @param id
	 */
	private void getAnswerFromNet(String pageno, String id) {
		// Fetched only when the answer was not passed in. It does not touch the loading dialog,
		// which the comment request closes.
		JsonObject data=new JsonObject();
		data.addProperty("aid", aid);
		RequestParams params= XHttpUtils.getParameter("0", "20", pageno, data);
		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETANSWERINFO, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("beanApiReqModel====答案详情======  "+responseInfo.result);
				processAnswerData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(context, "系统繁忙，请稍候再试");
				LogUtils.e("访问答案详情失败===="+error+"============="+msg);
			}
		});
	}

	protected void processAnswerData(String result) {
		AnswerData bean = parserAnswerJSON(result);
		// Code "0" marks success; otherwise the server's message is shown.
		if (bean.code.equals("0")) {
			//成功获得答案详情
			answerList = bean.data;
			// The id from the intent is written back into the answer, so later screens given
			// answerList get this answer's id.
			answerList.aid=aid;
			collectState = answerList.collect;
			tv_praise.setText(answerList.pnum);
			// praised has already been set from this reply by parserAnswerJSON.
			iv_praise.setImageResource(praised.equals("0") ? R.drawable.side_bar_like_g : R.drawable.side_bar_like_or);
			tv_praise.setTextColor(Color.parseColor(praised.equals("0") ? "#aeaeae" : "#FA7440"));
			initHeadView(answerList);
		} else {
			ToastUtils.show(context, bean.msg);
		}
	}

	private void processData(String result) {
		Comment bean = parserJSON(result);
		commentList = bean.data;
		pagecount = bean.pagecount;
		pageno = bean.pageno;
		// An empty or missing list shows "暂无评论" and sets no new adapter.
		if (commentList!=null&&commentList.size()>0) {
			// The count is the size of this reply's list; for example, 5 items show 评论（5）.
			tv_answer_num.setText("评论（"+commentList.size()+"）");
			// Each first-page load builds a new adapter over the newly parsed list, and every row
			// is drawn by processAdapter.
			mAdapter=new CommonAdapter<Comment.CommentList>(context,commentList,R.layout.activity_question_comment) {

				@Override
				public void convert(ViewHolder helper, Comment.CommentList item) {
					LogUtils.e("====item==="+item.context);
					processAdapter(helper,item);
				}

			};
			rl_view.setAdapter(mAdapter);
		} else {
			tv_answer_num.setText("暂无评论");
		}
	}

	protected void processAdapter(ViewHolder helper, Comment.CommentList item) {
		ImageView img_circle=(ImageView) helper.getView(R.id.img_circle);
		ImageLoader.getInstance().displayImage(Constants.HOST+item.ffaceurl, img_circle);
		String time= UIUtils.formatDisplayTime(item.time, "yyyy-MM-dd HH:mm:ss");
		helper.setText(R.id.tv_nick, item.fname);
		helper.setText(R.id.tv_time, time);
		TextView tv_descTextView=(TextView) helper.getView(R.id.tv_desc);
		String content = item.context;
		// Content shorter than two characters is used whole, so substring cannot go out of range.
		String startTextString=content.length()>=2?content.substring(0, 2):content;
		LogUtils.e("==startTextString=="+startTextString);
		// Replies begin with "回复" followed by the target's name, and only that name is coloured.
		if (startTextString.equals("回复")) {
			// 高亮“回复”后面的昵称
			SpannableStringBuilder style=new SpannableStringBuilder(content);
			// Colours as many characters after "回复" as item.tname has. A three-character tname
			// colours indexes 2 to 4.
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#FA7440")), 2, item.tname.length()+2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_descTextView.setText(style);
		} else {
			helper.setText(R.id.tv_desc, content);
		}
	}

	/**
	 * Sends one like or unlike for object oid owned by toid; praise is "1" to like and "0" to
	 * unlike, and both callbacks only log.
	 */
	private void getPraise(String oid, String toid, String type, String praise) {
		JsonObject data=new JsonObject();
		data.addProperty("oid", oid);
		data.addProperty("toid", toid);
		data.addProperty("type", type);
		data.addProperty("praise", praise);
		RequestParams params=XHttpUtils.getParameter("1", "20", "0", data);
		XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.PRAISE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("点赞====成功"+responseInfo.result);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("点赞====失败"+error.getExceptionCode()+"===msg=="+msg);
			}
		});
	}

	private Comment parserJSON(String result) {
		Gson gson=new Gson();
		Comment bean = gson.fromJson(result, Comment.class);
		return bean;
	}
	/**
	 * Parsing also updates the fid and praised fields as a side effect.
	 */
	private AnswerData parserAnswerJSON(String result){
		Gson gson=new Gson();
		AnswerData bean = gson.fromJson(result, AnswerData.class);
		// A reply without data leaves fid and praised as they were.
		if (bean.data == null) {
			return bean;
		}
		// This runs before processAnswerData checks code, so fid and praised are taken from
		// bean.data on every reply that carries one.
		fid=bean.data.fid;
		praised=bean.data.praised;
		return bean;
	}
	@Override
	public void onClick(View v) {
		// Sharing, commenting and liking need a login; editing is not checked here because its
		// button is shown only to the author.
		switch (v.getId()) {
		case R.id.iv_more:
			if (TextUtils.isEmpty(wxbId)) {
				UIUtils.loginDialog(true, "需要先登录!!!", context, LOGININ);
			} else {
				LogUtils.e("分享");
				LogUtils.e("====collectState==="+collectState);
				Bundle bundle=new Bundle();
				bundle.putString("oid", aid);
				bundle.putString("type", "1");
				bundle.putString("toid", fid);
				bundle.putString("collect", collectState);
				// The share board reports the new collect state, and it is stored so the next
				// share opens with it.
				ShareUtils.postShare(context, bundle,new CustomShareBoard.OnButtonItemClick() {
					@Override
					public void getResult(String collect) {
						collectState=collect;
					}
				});
			}

			break;
		case R.id.ll_comment:
			if (TextUtils.isEmpty(wxbId)) {
				UIUtils.loginDialog(true, "需要先登录!!!", context, LOGININ);
			} else {
				//评论
				Bundle bundle=new Bundle();
				bundle.putString("style", "评论");
				// The comment screen receives the whole answer, which is null until the answer
				// detail has loaded when no answer was passed in.
				bundle.putSerializable("answerList", answerList);
				ScreenSwitch.switchActivity(context, AskRelyActivity.class, bundle,COMMENTRESULT);
			}
			break;
		case R.id.tv_question:
			// When the answer came in through the intent, the question screen is assumed to be
			// beneath, so this screen finishes with the refresh result code.
			if (isState) {
				ScreenSwitch.finish(context, null, MainActivity.RESULT_CODE_REFRUSH_DATA);
			}else {
				Bundle bundle=new Bundle();
				bundle.putString("oid", qid);
				ScreenSwitch.switchActivity(context, AskDetailsActivity.class, bundle);
			}
			break;
		case R.id.ll_praise:
			//点赞
			if (TextUtils.isEmpty(wxbId)) {
				//弹出登陆页面
				UIUtils.loginDialog(true, "需要先登录!!!", context, LOGININ);
			} else {
				// The icon, colour and count change before the request is sent, and getPraise only
				// logs the reply. The count text must parse as an integer; for example, "12"
				// becomes "13" on a like.
				// Until the answer detail arrives its praise state is unknown.
				if (praised == null) {
					break;
				}
				String likeNum = tv_praise.getText().toString();
				// Throws if the count text is not a whole number.
				int number=Integer.valueOf(likeNum);
				if (praised.equals("0")) {
					//0没有点赞
					iv_praise.setImageResource(R.drawable.side_bar_like_or);
					tv_praise.setTextColor(Color.parseColor("#FA7440"));

					tv_praise.setText((number+1)+"");
					getPraise(aid, fid, "1", "1");
					praised="1";
				} else {
					//已经点赞
					iv_praise.setImageResource(R.drawable.side_bar_like_g);
					tv_praise.setTextColor(Color.parseColor("#aeaeae"));
					tv_praise.setText((number-1)+"");
					getPraise(aid, fid, "1", "0");
					praised="0";
				}
			}
			break;
		case R.id.ll_alter:
			// Opens the answer editor for the author; its result rebuilds the header from the
			// edited answer.
			Bundle bundle=new Bundle();
			bundle.putString("style", "回答");
			bundle.putString("qid", qid);
			bundle.putSerializable("answerList", answerList);
			ScreenSwitch.switchActivity(context, AskRelyActivity.class, bundle,ASKRESQUEST);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT codes are not checked, so returning from the reply or comment screens always
		// reloads comments.
		switch (requestCode) {
		case REPLYRESULT:
			// Comments reload from the first page after a reply or comment screen returns.
			getCommentFromNet("0", aid);
			break;
		case COMMENTRESULT:
			getCommentFromNet("0", aid);
			break;
		case ASKRESQUEST:
			// The edit screen must return an "answerList" extra, and the header is rebuilt from
			// it.
			// Backing out of it returns no data and changes nothing.
			if (data == null) {
				break;
			}
			// The returned answer replaces the current one and is used for later comment and edit
			// screens.
			answerList=(Answer.AnswerList)data.getSerializableExtra("answerList");
			LogUtils.e("=="+answerList.attachs.size());
			initHeadView(answerList);
			break;
		case LOGININ:
			wxbId = SharedPreferencesUtils.getString(context, "wxId", "");
			// Repeats initData's ownership check with the newly logged-in id.
			if (fid.equals(wxbId)) {
				ll_alter.setVisibility(View.VISIBLE);
				ll_key.setVisibility(View.GONE);
			} else {
				ll_key.setVisibility(View.VISIBLE);
				ll_alter.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Closes the screen with the same refresh result code that the question link uses when isState
	 * is true.
	 */
	public void back(View v) {
		ScreenSwitch.finish(context,null,MainActivity.RESULT_CODE_REFRUSH_DATA);
	}
	@Override
	public void onPullDownRefresh() {
		// Page "0" is not above 1, so the refresh reply replaces the list and resets the page
		// fields.
		tv_question.setVisibility(View.VISIBLE);
		pageno="0";
		getCommentFromNet(pageno, id);
	}
	@Override
	public void onLoadingMore() {
		// Next page only while it does not pass the count; for example, pagecount "3" and pageno
		// "2" request "3", while pageno "3" ends loading with "没有更多内容".
		int count = Integer.valueOf(pagecount);
		int no = Integer.valueOf(pageno);
		if (count>=no+1) {
			getCommentFromNet((no + 1) + "", id);
		} else {
			rl_view.onRefreshFinish();
			ToastUtils.show(context,  "没有更多内容");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same page name, so each visit is
		// counted once.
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
