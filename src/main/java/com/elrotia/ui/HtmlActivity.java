/*
 * Shows any web page passed in the intent's "url" extra in a JS-bridge web view, hiding the
 * loading overlay once the page finishes. Bridge messages named "page.open" are parsed as AdData,
 * and its name and param go to CommonUtils.checkSkip, which chooses the next screen. Unlike
 * GuideActivity it calls no finishAll after that jump, so this screen is not closed by it. Umeng
 * page timing runs only while BaseApplication.isOpenUmeng is set.
 */
package com.elrotia.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.bean.AdDatas;
import com.elrotia.jsbridge.BridgeHandler;
import com.elrotia.jsbridge.BridgeWebView;
import com.elrotia.jsbridge.BridgeWebViewClient;
import com.elrotia.jsbridge.CallBackFunction;
import com.elrotia.utils.CommonUtils;
import com.elrotia.utils.LogUtils;

public class HtmlActivity extends BaseActivity {

    private HtmlActivity context;
    private BridgeWebView webView;
    private RelativeLayout rl_loding;
    private String mPageName = "HtmlActivity";

    @Override
    protected void init() {
	setContentView(R.layout.activity_html);
	context = this;
    }

    @Override
    protected void initView() {
	webView = (BridgeWebView) findViewById(R.id.web);
	// Wide viewport with overview mode lays the page out at its own width and zooms it out to fit
	// the screen.
	webView.getSettings().setLoadWithOverviewMode(true);
	webView.getSettings().setUseWideViewPort(true);

	rl_loding = (RelativeLayout) findViewById(R.id.rl_loding);
    }

    @Override
    protected void initData() {
	// The client is set before loadUrl so that the first load's onPageFinished clears the overlay.
	webView.setWebViewClient(new BridgeWebViewClient(webView) {
	    @Override
	    public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url); // 结束加载
		rl_loding.setVisibility(View.GONE);
	    }
	});
	// The starting activity must supply the "url" extra.
	webView.loadUrl(getIntent().getStringExtra("url"));
	webView.registerHandler("page.open", new BridgeHandler() {
	    @Override
	    public void handler(String data, CallBackFunction function) {
		LogUtils.e("=====data====" + data);
		AdDatas.AdData advData = new Gson().fromJson(data, AdDatas.AdData.class);
		new CommonUtils(context).checkSkip(advData.name, advData.param);
	    }
	});
    }

    @Override
    public void onResume() {
	super.onResume();
	if (BaseApplication.isOpenUmeng) {
	    MobclickAgent.onPageStart(mPageName);   //统计页面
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
