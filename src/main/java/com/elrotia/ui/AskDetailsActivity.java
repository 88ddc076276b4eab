/*
 * Shows one question with a paged, pull-to-refresh list of its answers, and routes the user to
 * edit, answer, share, like or open an answer. The question arrives either as a serialized object
 * in the intent, which draws the header at once, or as an id only, in which case the question and
 * the first answer page are fetched in parallel. getAnswerFromNet's callback appends when the
 * requested page is above 1 and otherwise hands the body to processData, which rebuilds the
 * adapter; processAdapter binds each row and flips the like state locally before posting
 * getPraise. The signed-in id read from preferences (wxbId) is compared with the asker id to pick
 * between edit and answer, and is re-read whenever a child screen returns through
 * onActivityResult.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import com.elrotia.bean.Attachs;
import com.elrotia.bean.Question;
import com.elrotia.bean.QuestionData;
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
 * 问答详情
 */
public class AskDetailsActivity extends BaseActivity implements
        RefreshListView.OnRefreshListener {
    /**
     * Page name reported to the analytics agent; onResume and onPause report it as a matched start
     * and end.
     */
    private String mPageName = "AskDetailsActivity";
    /** listView的头部View */
    private View headView;
    private ImageView img0;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private TextView tv_nick;
    private TextView tv_title;
    private TextView tv_desc;
    private TextView tv_answer_num;
    private TextView tv_topic;
    private TextView tv_time;
    private TextView tv_content;
    private LinearLayout ll_img;
    private CircleImageView img_circle;
    private RefreshListView rl_view;
    /**
     * Current answer page as a string; it is replaced by the server's pageno after each response,
     * and a pull-down sets it to "0".
     */
    private String pageno = "1";
    /**
     * Shared loading dialog; each getAnswerFromNet call replaces it, and its callback or
     * processData dismisses it.
     */
    private Dialog diaLog;
    /**
     * Rows shown by mAdapter; processData swaps in the server's list, and load-more appends to it
     * in place.
     */
    private List<Answer.AnswerList> answerList = new ArrayList<Answer.AnswerList>();
    private CommonAdapter<Answer.AnswerList> mAdapter;
    /**
     * Overwritten with the current row's attachments each time processAdapter binds a row.
     */
    private List<Attachs> imgList = new ArrayList<Attachs>();

    /** 问题id */
    private String qid;
    private String title;
    /** 提问者id */
    private String fid;
    private LinearLayout ll_more;
    private LinearLayout ll_key;
    /**
     * Question shown in the header; it comes from the intent, from the question-info response, or
     * from the edit screen's result.
     */
    private Question.QuestionList questionList;
    /**
     * Collect flag passed to the share board; the board's callback writes the new value back, so
     * the next share sees it.
     */
    private String collectState;
    /**
     * Asker id compared with wxbId; it is set only by initHeadView or parserQuestionJSON.
     */
    private String id;
    /**
     * Signed-in user id from the "wxId" preference; empty means not logged in.
     */
    private String wxbId;
    private AskDetailsActivity context;
    /**
     * Request code for the login screen, handled in onActivityResult.
     */
    public static final int LOGININ = 300;
    private List<Attachs> qaList = new ArrayList<Attachs>();
    private DisplayImageOptions options;
    private DisplayImageOptions options_top;
    /**
     * Total page count as reported by the server; onLoadingMore parses it and skips it when empty
     * or the text "null".
     */
    private String pagecount;
    /**
     * Data-saving flag, re-read from preferences on each call to getImageFromQuestion.
     */
    private boolean temp_no_wifi;
    private RelativeLayout rl_bottom;

    @Override
    protected void init() {
        // Only reads extras here; initData decides which of the two to use.
        setContentView(R.layout.activity_ask_details);
        context = this;
        // The question is passed as a Serializable under "questionList", or only its id under
        // "oid".
        questionList = (Question.QuestionList) getIntent().getSerializableExtra(
                "questionList");
        qid = getIntent().getStringExtra("oid");
    }

    @Override
    protected void initView() {
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        ll_key = (LinearLayout) findViewById(R.id.ll_key);
        ll_key.setOnClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rl_view = (RefreshListView) findViewById(R.id.rl_veiw);
        // 是否可以下拉刷新
        rl_view.isEnabledPullDownRefresh(true);
        // 打开加载更多
        rl_view.isEnabledLoadingMore(true);
        rl_view.setOnRefreshListener(this);
        headView = UIUtils.inflate(R.layout.activity_ask_details_top);
        // The header is added as non-selectable, so taps on it are not list item clicks.
        rl_view.addHeaderView(headView, null, false);
        /**
         * 头布局控件初始化
         */
        img_circle = (CircleImageView) headView.findViewById(R.id.img_circle);
        tv_nick = (TextView) headView.findViewById(R.id.tv_nick);
        tv_title = (TextView) headView.findViewById(R.id.tv_title);
        tv_desc = (TextView) headView.findViewById(R.id.tv_desc);
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        tv_topic = (TextView) headView.findViewById(R.id.tv_topic);
        rl_bottom = (RelativeLayout) headView.findViewById(R.id.rl_bottom);
        ll_img = (LinearLayout) headView.findViewById(R.id.ll_img);
        img0 = (ImageView) headView.findViewById(R.id.img0);
        img1 = (ImageView) headView.findViewById(R.id.img1);
        img2 = (ImageView) headView.findViewById(R.id.img2);
        img3 = (ImageView) headView.findViewById(R.id.img3);
        tv_answer_num = (TextView) headView.findViewById(R.id.tv_answer_num);
        // Gives the list an adapter before any answers exist so the header can be laid out;
        // processData installs the real adapter later.
        rl_view.setAdapter(null);
    }

    @Override
    protected void initData() {
        // Used for answer attachments: rounded corners of radius 20 and RGB_565, which stores 2
        // bytes per pixel against 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defalut)
                .showImageOnFail(R.drawable.defalut).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Same caching as options but without rounding; used for the avatar and the question
        // header.
        options_top = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defalut)
                .showImageOnFail(R.drawable.defalut).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Empty default, so a missing preference counts as not logged in.
        wxbId = SharedPreferencesUtils.getString(UIUtils.getContext(), "wxId",
                "");
        rl_bottom.setVisibility(View.VISIBLE);
        // With a full object the header is drawn from it and answers start at "1"; with only an
        // id, the button is set to edit and both requests go out. With neither extra nothing
        // loads.
        if (questionList != null) {
            qid = questionList.qid;
            fid = questionList.fid;
            title = questionList.title;
            LogUtils.e("===qid==" + qid);
            // "1" is not above 1, so the response goes through processData and replaces the list
            // rather than appending.
            getAnswerFromNet(pageno, qid);
            initHeadView(questionList);
            LogUtils.e("===动态过来==");
        } else if (!TextUtils.isEmpty(qid)) {
            LogUtils.e("===oid==" + qid);
            tv_content.setText("修改");
            getQuestionFromNet(pageno, qid);
            // 获取答案列表
            getAnswerFromNet("0", qid);
            LogUtils.e("===个人中心过来==");
        }
    }

    /**
     * 填充问题图片
     *
     * @param imgList
     * @param ll_img2
     */
    private void getImageFromQuestion(List<Attachs> imgList,
            LinearLayout ll_img2, ImageView img0, ImageView img1,
            ImageView img2, ImageView img3,
            DisplayImageOptions defaultOptions) {
        // Images load from the network only on wifi. Off wifi, data-saving mode shows default
        // images, while normal mode shows no images and only a toast asking for wifi.
        temp_no_wifi = SharedPreferencesUtils.getBoolean(context,
                "temp_no_wifi", false);
        // Network type is checked once per call, so the choice made here holds until the header is
        // redrawn.
        TANetWorkUtil.netType type = TANetWorkUtil.getAPNType(context);
        // Caps each of the four image slots at 360 px on both sides.
        img0.setMaxHeight(360);
        img0.setMaxWidth(360);
        img1.setMaxHeight(360);
        img1.setMaxWidth(360);
        img2.setMaxHeight(360);
        img2.setMaxWidth(360);
        img3.setMaxHeight(360);
        img3.setMaxWidth(360);
        if (temp_no_wifi) {
            if (type == TANetWorkUtil.netType.wifi) {
                LogUtils.e("打开了省流量模式==当前网络为wifi===" + qaList.size());
                ImageUtils.FillImageFromNet(context, imgList, ll_img2, img0,
                        img1, img2, img3, null);
            } else {
                ImageUtils
                        .FillDefaultImage(context, imgList, ll_img2, img0, img1, img2, img3);
            }
        } else {
            if (type == TANetWorkUtil.netType.wifi) {
                LogUtils.e("没有打开省流量模式==当前网络为wifi===" + qaList.size());
                ImageUtils.FillImageFromNet(context, imgList, ll_img2, img0,
                        img1, img2, img3, null);
            } else {
                ToastUtils.show(context, "请在WIFI环境下查看图片");
            }
        }
    }

    /**
     * 初始化头View
     */
    private void initHeadView(Question.QuestionList questionList) {
        // questionList.fid must be non-null, since equals is called on the id copied from it.
        LogUtils.e("==questionList==" + questionList);
        id = questionList.fid;
        collectState = questionList.collect;
        // Asker equal to the signed-in user shows 修改 (edit); anyone else, including a guest with
        // empty wxbId, gets 回答 (answer).
        if (id.equals(wxbId)) {
            tv_content.setText("修改");
        } else {
            tv_content.setText("回答");
        }
        String time = questionList.qTime;
        // Avatar URL is Constants.HOST with the relative ffaceurl appended.
        ImageLoader.getInstance().displayImage(
                Constants.HOST + questionList.ffaceurl, img_circle,
                options_top);
        tv_nick.setText(questionList.fname);
        tv_title.setText(questionList.title);
        tv_time.setText(time);
        tv_topic.setText(questionList.topic);
        tv_desc.setText(questionList.context);
        getImageFromQuestion(questionList.attachs, ll_img, img0, img1, img2,
                img3, options_top);
    }

    /**
     * 获取答案网络数据
     *
     * @param pageno
     * @param id
     */
    private void getAnswerFromNet(String pageno, String id) {
        // A new dialog is stored in the shared field, so a later call replaces the one a pending
        // request would dismiss.
        diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
        diaLog.show();
        JsonObject data = new JsonObject();
        data.addProperty("qid", id);
        // The question id goes in the JSON data and the page number as the third argument.
        RequestParams params = XHttpUtils
                .getParameter("0", "20", pageno, data);
        XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETALIST, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("beanApiReqModel====答案列表======  "
                                + responseInfo.result + "=pageno==" + pageno);
                        // Called on every response, ending whichever indicator, pull-down or
                        // load-more, started the request.
                        rl_view.onRefreshFinish();
                        // This is the method's pageno parameter, not the field. Example: page "2"
                        // from load-more is appended, while "0" or "1" replaces the list via
                        // processData.
                        if (Integer.valueOf(pageno) > 1) {
                            diaLog.dismiss();
                            ToastUtils.show(context, "加载更多成功");
                            Answer answer = parserJSON(responseInfo.result);
                            answerList.addAll(answer.data);
                            // Writes the field through context because the parameter shadows it;
                            // the server's page number becomes the base for the next load-more.
                            context.pageno = answer.pageno;
                            // Relies on mAdapter built by an earlier first-page load, since
                            // appending never creates one.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // processData dismisses the dialog itself on every branch.
                            processData(responseInfo.result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        diaLog.dismiss();
                        rl_view.onRefreshFinish();
                        ToastUtils.show(context, "加载失败，请稍后重试 ");
                        LogUtils.e("访问问题列表失败====" + error
                                + "=============" + msg);
                    }
                });
    }

    /**
     * 获取问题网络详情数据
     *
     * @param pageno
     * @param id
     */
    private void getQuestionFromNet(String pageno, String id) {
        // A local dialog, so it does not share the field that the concurrent answer request
        // replaces and dismisses.
        final Dialog diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
        diaLog.show();
        JsonObject data = new JsonObject();
        // Sends the qid field; in the only call it matches the id argument.
        data.addProperty("qid", qid);
        RequestParams params = XHttpUtils
                .getParameter("0", "20", pageno, data);
        XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETQUESTIONINFO, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("beanApiReqModel====问题详情======  "
                                + responseInfo.result + "=pageno==" + pageno);
                        diaLog.dismiss();
                        // parserQuestionJSON, called inside, also copies fid, title and id into
                        // fields before the header is drawn.
                        processQuestionData(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        diaLog.dismiss();
                        ToastUtils.show(context, "加载失败，请稍后重试 ");
                        LogUtils.e("访问问题详情失败====" + error + "====="
                                + msg);
                    }
                });
    }

    protected void processQuestionData(String result) {
        QuestionData bean = parserQuestionJSON(result);
        // Code "0" means success; any other code shows the server's msg and leaves the header
        // empty.
        if (bean.code.equals("0")) {
            questionList = bean.data;
            initHeadView(questionList);
        } else {
            ToastUtils.show(context, bean.msg);
        }
    }

    /**
     * 答案列表显示数据
     *
     * @param result
     */
    @SuppressWarnings("unchecked")
    private void processData(String result) {
        Answer bean = parserJSON(result);
        if (bean.code.equals("0")) {
            // Stores the server's paging state so onLoadingMore can compare page numbers later.
            pagecount = bean.pagecount;
            pageno = bean.pageno;
            // Replaces the list reference, so any pages appended earlier are dropped on each
            // first-page load.
            answerList = bean.data;
            if (answerList != null && answerList.size() > 0) {
                // Counts only this page. Example: a page of 3 answers shows 回答（3）.
                tv_answer_num.setText("回答（" + answerList.size() + "）");
                // A new adapter each time; its convert delegates every row bind to processAdapter.
                mAdapter = new CommonAdapter<Answer.AnswerList>(context,
                        answerList, R.layout.activity_ask_details_item) {

                    @Override
                    public void convert(ViewHolder helper, Answer.AnswerList item) {
                        LogUtils.e("问题也==item==" + item.aid);
                        processAdapter(helper, item);
                    }

                };
                rl_view.setAdapter(mAdapter);
                diaLog.dismiss();
            } else {
                // Shows 暂无回答 (no answers) and leaves whatever adapter was set before in place.
                tv_answer_num.setText("暂无回答");
                diaLog.dismiss();
            }
        } else {
            diaLog.dismiss();
            ToastUtils.show(context, bean.msg);
        }
    }

    /**
     * Runs on every bind, including recycled rows, so each view is fully reset from item,
     * including the like colors and listeners.
     */
    protected void processAdapter(final ViewHolder helper, final Answer.AnswerList item) {
        // The field is reused per row, so it only holds the attachments of the row bound last.
        imgList = item.attachs;
        // 时间
        String time = UIUtils.formatDisplayTime(item.time,
                "yyyy-MM-dd HH:mm:ss");
        // 填充图片
        LinearLayout ll_img = (LinearLayout) helper.getView(R.id.ll_img);
        ImageView img0 = (ImageView) helper.getView(R.id.img0);
        ImageView img1 = (ImageView) helper.getView(R.id.img1);
        ImageView img2 = (ImageView) helper.getView(R.id.img2);
        ImageView img3 = (ImageView) helper.getView(R.id.img3);
        ImageView img_circle_top = (ImageView) helper.getView(R.id.img_circle);
        // Answer images always load from the network with the rounded options; the wifi and
        // data-saving checks apply only to the question header.
        ImageUtils.FillImageFromNet(context, imgList, ll_img, img0, img1, img2,
                img3, options);
        // 头像
        ImageLoader.getInstance().displayImage(
                Constants.HOST + item.ffaceurl, img_circle_top);
        // 昵称
        helper.setText(R.id.tv_nick, item.fname);
        // 时间
        helper.setText(R.id.tv_time, time);
        // 描述
        helper.setText(R.id.tv_desc, item.context);
        // 点赞
        helper.setText(R.id.tv_like, item.pnum);
        // 评论
        helper.setText(R.id.tv_comment, item.rnum);
        // 点赞
        TextView tView = (TextView) helper.getView(R.id.tv_like);
        // "0" shows the unliked icon and text color; any other value shows the liked state.
        if (item.praised.equals("0")) {
            helper.setImageResource(R.id.img_like, R.drawable.side_bar_like_g);
            tView.setTextColor(Color.parseColor("#aeaeae"));
        } else {
            helper.setImageResource(R.id.img_like, R.drawable.side_bar_like_or);
            tView.setTextColor(Color.parseColor("#FA7440"));
        }
        // Both the content and the comment areas open the answer's detail with the title, qid and
        // the row's answer; the result returns under QUESTRESULT.
        helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看问题回答详细
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("qid", qid);
                bundle.putSerializable("answer", item);
                ScreenSwitch.switchActivity(context,
                        QuestionDetailsActivity.class, bundle, QUESTRESULT);
            }
        });
        helper.getView(R.id.ll_comment).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 查看问题回答详细
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putString("qid", qid);
                        bundle.putSerializable("answer", item);
                        ScreenSwitch.switchActivity(context,
                                QuestionDetailsActivity.class, bundle, QUESTRESULT);
                    }
                });
        // Guests get a login prompt; signed-in users toggle the like.
        helper.getView(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
            // Kept as a field of the listener so the nested dialog listener can dismiss it.
            private Dialog dialog;

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(wxbId)) {
                    dialog = MyDialog.getInstance().showDialg(context,
                            "登录后才可以点赞", "取消", "确定", "");
                    // Sets the singleton's listener after the dialog is built and before it is
                    // shown, so these handlers serve the dialog just created.
                    MyDialog.getInstance().setDialogLinstener(
                            new MyDialog.OnDialogClickListener() {
                                @Override
                                public void onRightClickListener(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isLogin", true);
                                    ScreenSwitch.switchActivity(context,
                                            LoginActivity.class, bundle,
                                            LOGININ);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onLeftClickListener(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                    return;
                } else {
                    // 切换点赞状态
                    TextView tView = (TextView) helper.getView(R.id.tv_like);
                    // The count is parsed from the displayed text and must be an integer string.
                    // Example: liked with "5" becomes "4" and posts praise "0"; unliked with "5"
                    // becomes "6" and posts "1".
                    String likeNum = tView.getText().toString();
                    int number = Integer.valueOf(likeNum);
                    if (item.praised.equals("1")) {
                        helper.setImageResource(R.id.img_like,
                                R.drawable.side_bar_like_g);
                        tView.setTextColor(Color.parseColor("#aeaeae"));
                        tView.setText((number - 1) + "");
                        // The view and the item change before the request; getPraise only logs
                        // failures, so the local state stays as toggled.
                        getPraise(item.aid, item.fid, "1", "0");
                        // Writing pnum and praised back to the item keeps a recycled row showing
                        // the new state when it is bound again.
                        item.pnum = (number - 1) + "";
                        item.praised = "0";
                    } else if (item.praised.equals("0")) {
                        helper.setImageResource(R.id.img_like,
                                R.drawable.side_bar_like_or);
                        tView.setTextColor(Color.parseColor("#FA7440"));
                        tView.setText((number + 1) + "");
                        getPraise(item.aid, item.fid, "1", "1");
                        item.pnum = (number + 1) + "";
                        item.praised = "1";
                    }
                }
            }
        });
    }

    /**
     * 点赞请求
     *
     * @param oid
     * @param toid
     * @param type
     * @param praise
     */
    private void getPraise(String oid, String toid, String type, String praise) {
        // type is "1" from both callers, and praise is "1" to like and "0" to unlike; no dialog is
        // shown and the response is only logged.
        JsonObject data = new JsonObject();
        data.addProperty("oid", oid);
        data.addProperty("toid", toid);
        data.addProperty("type", type);
        data.addProperty("praise", praise);
        RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
        XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.PRAISE, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("点赞====" + responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("点赞====失败" + error.getExceptionCode()
                                + "===msg==" + msg);
                    }
                });
    }

    /** Json数据解析 */
    private Answer parserJSON(String result) {
        // A new Gson per call maps the body onto Answer; callers read code, data, pageno and
        // pagecount from it.
        Gson gson = new Gson();
        Answer bean = gson.fromJson(result, Answer.class);
        return bean;
    }

    /** Json数据解析 */
    private QuestionData parserQuestionJSON(String result) {
        Gson gson = new Gson();
        QuestionData bean = gson.fromJson(result, QuestionData.class);
        // With no data only the status is returned, and the fid, title and id fields keep their
        // values.
        if (bean.data == null) {
            return bean;
        }
        // Side effect: these fields feed the share bundle, the answer-detail bundle and the
        // edit-or-answer check in onClick.
        fid = bean.data.fid;
        title = bean.data.title;
        id = bean.data.fid;
        return bean;
    }

    @Override
    public void onClick(View v) {
        // Both buttons require a login; a guest is prompted and nothing else happens.
        switch (v.getId()) {
        case R.id.ll_more:
            // 分享到哪里
            if (TextUtils.isEmpty(wxbId)) {
                UIUtils.loginDialog(true, "需要先登录!!!", context, LOGININ);
                return;
            } else {
                // 分享
                LogUtils.e("分享");
                LogUtils.e("====collectState===" + collectState);
                Bundle bundle = new Bundle();
                // Shares the question (oid) owned by the asker (toid) with type "2" and the
                // current collect flag.
                bundle.putString("oid", qid);
                bundle.putString("toid", fid);
                bundle.putString("type", "2");
                bundle.putString("collect", collectState);
                ShareUtils.postShare(context, bundle,
                        new CustomShareBoard.OnButtonItemClick() {
                            @Override
                            public void getResult(String collect) {
                                LogUtils.e("===collect==" + collect);
                                // Keeps the flag the board reports so the next share opens with
                                // the updated state.
                                collectState = collect;
                            }
                        });
            }
            break;
        case R.id.ll_key:
            // 修改或回答
            if (TextUtils.isEmpty(wxbId)) {
                // A local dialog captured by the listener below; the right button opens login
                // under LOGININ.
                Dialog dialog = MyDialog.getInstance().showDialg(context,
                        "需要先登录", "取消", "确定", "");
                MyDialog.getInstance().setDialogLinstener(
                        new MyDialog.OnDialogClickListener() {
                            @Override
                            public void onRightClickListener(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isLogin", true);
                                ScreenSwitch.switchActivity(context,
                                        LoginActivity.class, bundle,
                                        LOGININ);
                                dialog.dismiss();
                            }

                            @Override
                            public void onLeftClickListener(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                return;
            }
            // id is assigned only in initHeadView or parserQuestionJSON; until the question header
            // has loaded, the user can answer but not edit.
            if (wxbId.equals(id)) {
                Bundle bundle = new Bundle();
                LogUtils.e("===questionList问题详情=" + questionList);
                // Copies the current qid in before handing the question to the edit screen, whose
                // result returns under COMPILERESQUEST.
                questionList.qid = qid;
                bundle.putSerializable("questionList", questionList);
                LogUtils.e("===答案详情==qid" + questionList.qid + "fid="
                                + questionList.qid);
                ScreenSwitch.switchActivity(context, AskActivity.class,
                        bundle, COMPILERESQUEST);
                return;
            } else {
                Bundle bundle = new Bundle();
                // Opens the answer screen for this qid; on return under ASKRESQUEST the answers
                // reload.
                bundle.putString("style", "回答");
                bundle.putString("qid", qid);
                ScreenSwitch.switchActivity(context, AskRelyActivity.class,
                        bundle, ASKRESQUEST);
                return;
            }
        default:
            break;
        }
    }

    /** 回答请求码 */
    private int ASKRESQUEST = 100;
    /** 编辑请求码 */
    private int COMPILERESQUEST = 200;
    /** 问题详情请求码 */
    private int QUESTRESULT = 400;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked, so each branch runs however the child screen closed; wxbId
        // is re-read in each because the user may have logged in there.
        if (requestCode == ASKRESQUEST) {
            // 回答回来
            wxbId = SharedPreferencesUtils.getString(context, "wxId", "");
            // 重新请求网络数据
            getAnswerFromNet("0", qid);
        } else if (requestCode == COMPILERESQUEST) {
            // 编辑回来
            wxbId = SharedPreferencesUtils.getString(context, "wxId", "");
            LogUtils.e("编辑回来了==");
            // The edit screen returns the updated question under "questionList"; with no data the
            // header is left as it was.
            if (data != null) {
                questionList = (Question.QuestionList) data
                        .getSerializableExtra("questionList");
                LogUtils.e("==编辑回来questionList==" + questionList);
                initHeadView(questionList);
            }
        } else if (requestCode == LOGININ) {
            // 请求登录
            wxbId = SharedPreferencesUtils.getString(context, "wxId", "");
            // 判断当前用户id跟提问者id是否一致显示文字
            if (wxbId.equals(id)) {
                tv_content.setText("修改");
            } else {
                tv_content.setText("回答");
            }
        } else if (requestCode == QUESTRESULT) {
            // 问题详情回来
            wxbId = SharedPreferencesUtils.getString(context, "wxId", "");
            // Reloads the first page, replacing the list as the pull-down does.
            getAnswerFromNet("0", qid);
            // Runs at once, before the reload returns; mAdapter exists here because QUESTRESULT is
            // only launched from a row it bound.
            mAdapter.notifyDataSetChanged();
        }
    }

    /** 返回 */
    public void back(View v) {
        // Finishes with MainActivity's refresh result code and no data.
        ScreenSwitch.finish(context, null, MainActivity.RESULT_CODE_REFRUSH_DATA);
    }

    /**
     * 友盟统计
     */
    @Override
    public void onResume() {
        super.onResume();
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
    public void onPullDownRefresh() {
        // Setting the field to "0" sends the response through processData, which then stores the
        // server's page number.
        pageno = "0";
        getAnswerFromNet(pageno, qid);
    }

    @Override
    public void onLoadingMore() {
        // If pagecount is empty or "null", nothing is requested and onRefreshFinish is not called
        // here.
        if (!TextUtils.isEmpty(pagecount) && !pagecount.equals("null")) {
            int count = Integer.valueOf(pagecount);
            int no = Integer.valueOf(pageno);
            // Example: pagecount "3" with pageno "2" requests page "3"; with pageno "3", 3 >= 4
            // fails and 没有更多内容 (no more content) is shown.
            if (count >= no + 1) {
                getAnswerFromNet((no + 1) + "", qid);
            } else {
                rl_view.onRefreshFinish();
                ToastUtils.show(context, "没有更多内容");
            }
        }
    }

}
