/*
 * Shows the about screen with the installed version and checks the server for a newer build.
 * Tapping the version row calls getVersion, whose response is parsed into the shared info field
 * and passed to fillData. If the server's version is higher, a NEED_UPDATE message reaches handler
 * two seconds later and opens the update dialog. Accepting it runs showProgressDialog, which
 * downloads the APK to external storage, updates a progress bar and then launches the package
 * installer. Umeng page statistics are reported in onResume and onPause when enabled.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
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
import com.elrotia.bean.UpdateInfo;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SystemUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;

import java.io.File;

/**
 * 关于界面
 * @ClassName: AboutActivity
 * @PackageName: com.elrotia.ui
 */
public class AboutActivity extends BaseActivity {
    private LinearLayout ll_bg;
    /**
     * Holds this activity so that anonymous callbacks and dialogs can use it as their Context.
     */
    private AboutActivity context;
    private ImageView iv_back;
    private RelativeLayout rl_story;
    private RelativeLayout rl_public_code;
    /**
     * Last UpdateInfo parsed from the server; fillData compares its version, showUpdataDialog
     * shows its msg, and the download takes its path.
     */
    private UpdateInfo info;
    private RelativeLayout rl_vertical;
    private Dialog diaLog;
    private Dialog myDialog;
    /**
     * Message.what that fillData uses to ask handler to show the update dialog.
     */
    protected static final int NEED_UPDATE=1;
    /**
     * Page name reported to Umeng in onResume and onPause.
     */
    private String mPageName = "AboutActivity";
    private RelativeLayout rl_deal;
    private TextView tv_version;
    private RelativeLayout rl_evaluate;
    /**
     * Last download percentage, computed in onLoading.
     */
    private int progress;

    @Override
    protected void init() {
            setContentView(R.layout.activity_about);
        context = this;
    }

    @Override
    protected void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rl_story = (RelativeLayout) findViewById(R.id.rl_story);
        rl_story.setOnClickListener(this);

        rl_public_code = (RelativeLayout) findViewById(R.id.rl_public_code);
        rl_public_code.setOnClickListener(this);

        rl_vertical = (RelativeLayout) findViewById(R.id.rl_vertical);
        rl_vertical.setOnClickListener(this);

        rl_deal = (RelativeLayout) findViewById(R.id.rl_deal);
        rl_deal.setOnClickListener(this);

        rl_evaluate = (RelativeLayout) findViewById(R.id.rl_evaluate);
        rl_evaluate.setOnClickListener(this);

        tv_version =(TextView) findViewById(R.id.tv_version);
    }

    @Override
    protected void initData() {
        // Shows the installed version name prefixed with V, e.g. V2.3.1.
        tv_version.setText("V"+SystemUtils.getAppVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ScreenSwitch.finish(context);
                break;
            case R.id.rl_vertical:
                getVersion();
                break;
            case R.id.rl_deal:
                ScreenSwitch.switchActivity(context,AgreementActivity.class,null);
                break;
        }
    }
    /**
     * 获取版本号
     */
    public void getVersion() {
        // 加载框提示
        diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
        // The loading dialog stays up until fillData or onFailure dismisses it.
        diaLog.show();
        // 提交数据
        HttpUtils mHttpUtils = new HttpUtils();
        // Allows up to five concurrent requests, each timing out after 25000 ms.
        mHttpUtils.configRequestThreadPoolSize(5);
        mHttpUtils.configTimeout(25000);
        RequestParams params = new RequestParams();
        // 向服务器发送请求
        params.addBodyParameter("phonetype", "1");

        // Sends phonetype=1 to the VERSIONS endpoint; exactly one of the two callbacks below then
        // runs.
        mHttpUtils.send(HttpRequest.HttpMethod.GET, Constants.VERSIONS,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("======="+"版本升级"+"====="+responseInfo.result);
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, in which case fillData only
                        // dismisses the loading dialog and shows no toast.
                        info = gson.fromJson(responseInfo.result,UpdateInfo.class);
                        fillData(info);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        diaLog.dismiss();
                        LogUtils.e("======="+"版本升级"+"====="+error.getExceptionCode()+"=="+msg);
                        // On failure no error is shown; ScreenSwitch is given MainActivity and a
                        // 2000 ms delay instead.
                        ScreenSwitch.startActivityForDelayAndFinish(context,MainActivity.class,2000);
                    }
                });

    }

    /**
     * 填充数据
     */
    protected void fillData(UpdateInfo info) {
        // Dismissed first so that every branch below, including a null info or an empty version,
        // closes the loading dialog.
        diaLog.dismiss();
        String  mVersion = SystemUtils.getAppVersionName();
        if(info != null && !TextUtils.isEmpty(info.version)){
            // Only the first two segments count here: with parts 2 and 3, both "2.3.1" and "2.3.5"
            // give 2003, so the third segment is settled in the equal branch below.
            float version = SystemUtils.versionPart(info.version, 0) * 1000f + SystemUtils.versionPart(info.version, 1);// 1.10 -> 1010
            float	versionName = SystemUtils.versionPart(mVersion, 0) * 1000f + SystemUtils.versionPart(mVersion, 1);
            LogUtils.e("====="+"version==="+version +"===="+"versionName==="+versionName);
            if(version>versionName){
                Message msg =Message.obtain();
                msg.obj = info;
                msg.what  = NEED_UPDATE;
                // Delivered to handler after 2000 ms, which opens the update dialog.
                handler.sendMessageDelayed(msg,2000);
            }else if(version==versionName){
                // On a tie of the first two segments, the integers after the last dot decide.
                // Server "2.3.5" gives 5 and installed "2.3.1" gives 1, and since 5 > 1 the update
                // is scheduled. Each tail must parse as a plain integer. For a two-part version
                // such as "2.3", the tail is the second segment again.
                int version_i = info.version.lastIndexOf(".");
                int versionName_i = mVersion.lastIndexOf(".");
                int versionEnd =Integer.valueOf(info.version.substring(version_i + 1, info.version.length()));
                int versionNameEnd  = Integer.valueOf(mVersion.substring(versionName_i + 1, mVersion.length()));
                if(versionEnd>versionNameEnd){
                    Message msg =Message.obtain();
                    msg.obj = info;
                    msg.what  = NEED_UPDATE;
                    handler.sendMessageDelayed(msg,2000);
                }else{
                    ToastUtils.show(UIUtils.getContext(), "当前已经是最新版本了");
                }
            }else{
                ToastUtils.show(context, "当前已经是最新版本了");
            }
        }
    }

    /**
     * Bound to the thread that created the activity; routes NEED_UPDATE messages to the update
     * dialog and ignores any other what value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEED_UPDATE: // 有最新的版本
                    showUpdataDialog(msg);
                    break;
            }

        }

    };

    /**
     * The text comes from the info field rather than msg.obj. The listener is set on the shared
     * MyDialog instance after the dialog is built and before it is shown.
     */
    private void showUpdataDialog(Message msg) {

        myDialog = MyDialog.getInstance().showDialg(context, "升级提醒", "下次再说", "立即升级",
                info.msg);

        MyDialog.getInstance().setDialogLinstener(new MyDialog.OnDialogClickListener() {

            @Override
            public void onRightClickListener(View v) {
                LogUtils.e("====点击安装====");
                // The right button starts the download and then closes the prompt; the left button
                // only closes it.
                showProgressDialog();
                myDialog.dismiss();

            }

            @Override
            public void onLeftClickListener(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }
    private ProgressDialog mProgressDialog = null;

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // Closes a progress dialog still showing from an earlier download before its reference is
        // replaced, so it cannot be left on screen.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在下载：");
        HttpUtils httputils = new HttpUtils();
        // The APK is saved as elrotia.apk at the root of external storage, the same file the
        // install intent later points to.
        File file = new File(Environment.getExternalStorageDirectory(),
                "elrotia.apk");
        LogUtils.e("===info.path==="+info.path);
        httputils.download(info.path, file.getAbsolutePath(), false,
                new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setType("application/vnd.android.package-archive");
                        intent.setData(Uri.fromFile(file));
                        // setData alone clears a type set just before it, so setDataAndType sets
                        // both at once and the installer can match the APK.
                        intent.setDataAndType(Uri.fromFile(file),
                                "application/vnd.android.package-archive");
                        context.startActivity(intent);
                        mProgressDialog.dismiss();

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("===失败===" + msg);
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // Multiplies before dividing, in long arithmetic, to keep precision:
                        // 500,000 of 2,000,000 bytes gives 50.
                        progress = (int) ((100 * current) / total);
                        mProgressDialog.setProgress(progress);
                        super.onLoading(total, current, isUploading);
                    }

                });
        // 设置ProgressDialog为进度条风格，风格为长形
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog不可取消
        mProgressDialog.setCancelable(false);
        // 显示进度框
        mProgressDialog.show();

    }

    /**
     * Closes the screen the same way as the back icon does.
     */
    public void back(View v) {
        ScreenSwitch.finish(context);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Statistics are reported only when BaseApplication.isOpenUmeng is set; onPageStart here
        // pairs with onPageEnd in onPause.
        if (BaseApplication.isOpenUmeng) {
            MobclickAgent.onPageStart(mPageName); //统计页面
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
}
