/*
 * Shows a user's two server lists in one pull-to-refresh list: subject entries with tappable
 * images (type 0) and share cards in a two-column grid (type 1). initData picks the tab from type
 * and calls onWlsd or onMouth. Each of these posts a page request, and its callback either appends
 * a page beyond the first or hands the whole reply to processWlsds or processMouth. Those two
 * replace the list, record pagecount and pageno, and show either the list or the no-data panel.
 * Pull-down refresh, load-more, tab clicks, the refresh button and onResume all lead back into the
 * two request methods.
 */
package com.elrotia.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.adapter.AskMouthAdapter;
import com.elrotia.adapter.AskWsldAdapter;
import com.elrotia.adapter.AskWsldItemAdapter;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.BaseFragment;
import com.elrotia.base.Constants;
import com.elrotia.bean.Specfile;
import com.elrotia.bean.UserShare;
import com.elrotia.bean.UserShareCards;
import com.elrotia.ui.ShareFinishActivity;
import com.elrotia.ui.SubjectActivity;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.GridAdapter;
import com.elrotia.view.XRefreshListView;

import java.util.List;

/**
 * Fragment with two tabs over one XRefreshListView: type 0 lists 藏宝图 (onWlsd), type 1 lists 分享卡
 * (onMouth). Both tabs share pageno and pagecount; a tab shown again from its loaded list puts
 * back its own, and a reply for the tab not shown is dropped.
 */
public class AskFragment extends BaseFragment implements View.OnClickListener,
		XRefreshListView.OnRefreshListener {
	private ImageView iv_wlsd;
	private ImageView iv_mouth;
	private List<UserShare.UserSubjectsList> userShareList;
	private XRefreshListView listview;
	private List<UserShareCards.UserShareCardsList> userShareCardsList;
	private DisplayImageOptions options;
	private View view;
	private FragmentActivity context;
	private LinearLayout ll_wlsd;
	private LinearLayout ll_mouth;
	private String mPageName = "AskFragment";
	/**
	 * Selected tab, 0 or 1; the request callbacks compare against it to drop replies meant for the
	 * other tab.
	 */
	private int type = 0;
	private ProgressBar pb;
	private RelativeLayout rl_no_data;
	private TextView tv_no, tv_no_button;
	/**
	 * Page count from the latest reply of either tab, parsed as an int by onLoadingMore.
	 */
	private String pagecount;
	private AskWsldAdapter wsldAdapter;
	private AskMouthAdapter mouthAdapter;
	/**
	 * Starts at "1" so initData asks for the first page; each reply overwrites it, and pull-down
	 * refresh resets it to "1".
	 */
	private String pageno = "1";
	/** Each tab's last pagecount and pageno, put back when a tab is shown again from its list. */
	private String[] wlsdPage, mouthPage;
	/**
	 * Two-column grid wrapper around mouthAdapter; it is the adapter the list ends up with on the
	 * share-card tab and the one notified when a later page is appended.
	 */
	private GridAdapter<AskMouthAdapter> mAdapter;
	/**
	 * Loading dialog shown on a share-card tap and dismissed by getFile's callbacks.
	 */
	protected Dialog diaLog;

	@Override
	public View createLoadedView(LayoutInflater inflater) {
		// view must be assigned before initView, which looks every widget up in it.
		view = UIUtils.inflate(R.layout.fragment_ask_new);
		context = getActivity();
		initView();
		LogUtils.e("========createLoadedView======");
		return view;
	}

	private void initView() {
		ll_wlsd = (LinearLayout) view.findViewById(R.id.ll_wlsd);
		ll_wlsd.setOnClickListener(this);
		ll_mouth = (LinearLayout) view.findViewById(R.id.ll_mouth);
		ll_mouth.setOnClickListener(this);
		iv_wlsd = (ImageView) view.findViewById(R.id.iv_wlsd);
		iv_mouth = (ImageView) view.findViewById(R.id.iv_mouth);
		pb = (ProgressBar) view.findViewById(R.id.pb);
		listview = (XRefreshListView) view.findViewById(R.id.listview);
		// Both pull-down and load-more are enabled, so this fragment, as listener, receives
		// onPullDownRefresh and onLoadingMore.
		listview.isEnabledPullDownRefresh(true);
		listview.isEnabledLoadingMore(true);
		listview.setOnRefreshListener(this);
		rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		tv_no = (TextView) view.findViewById(R.id.tv_no);
		tv_no_button = (TextView) view.findViewById(R.id.tv_no_button);
		tv_no_button.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Options shared by both adapters: rounded corners of radius 20, images scaled down by
		// whole-number sample factors, and RGB_565 bitmaps at two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(20))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Highlights the chosen tab's background and icon and clears the other's before loading
		// that tab's first page.
		if (type == 0) {
			ll_wlsd.setBackgroundResource(R.drawable.yellow_left);
			iv_wlsd.setBackgroundResource(R.drawable.foot_white);
			ll_mouth.setBackgroundResource(0);
			iv_mouth.setBackgroundResource(R.drawable.smile_gray);
			onWlsd(pageno, "");
		} else if (type == 1) {
			ll_wlsd.setBackgroundResource(0);
			iv_wlsd.setBackgroundResource(R.drawable.foot_gray);
			ll_mouth.setBackgroundResource(R.drawable.yellow_right);
			iv_mouth.setBackgroundResource(R.drawable.smile_white);
			onMouth(pageno, "");
		}

	}

	// 藏宝图
	private void onWlsd(final String pno, String key) {
		// The key property is sent inside the request's data object; every caller in this class
		// passes an empty key.
		JsonObject data = new JsonObject();
		data.addProperty("key", key);
		RequestParams params = XHttpUtils.getParameter("1", "20", pno, data);
		XHttpUtils handler = new XHttpUtils(context);
		handler.getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETUSERSUBJECTS,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("====主题通关 ===藏宝图==="
								+ responseInfo.result);
						pb.setVisibility(View.GONE);
						if (type != 0) { // 分享卡 is shown now: 藏宝图 loads again when chosen
							userShareList = null;
							listview.onRefreshFinish();
							return;
						}
						// Page this request asked for. For example, pno "3" gives 3 and appends,
						// while "1", or "" read as 0, replaces the whole list.
						int no;
						if (TextUtils.isEmpty(pno)) {
							no = 0;
						} else {
							no = Integer.valueOf(pno);
						}
						LogUtils.e("==藏宝图==页码===" + no);
						if (no > 1) {
							Gson gson = new Gson();
							UserShare bean = gson.fromJson(responseInfo.result,
									UserShare.class);
							// The shared paging fields follow the reply even when its code is an
							// error.
							pagecount = bean.pagecount;
							pageno = bean.pageno;
							if (bean.code.equals("0")) {
								// Appends to the list the adapter already holds, so page 3 appears
								// below pages 1 and 2 without building a new adapter.
								userShareList.addAll(bean.data);
								wsldAdapter.notifyDataSetChanged();
								wlsdPage = new String[] {pagecount, pageno};
							} else {
								// A later page that returns an error code is handled like a first
								// page, which hides the list and shows the panel.
								processWlsds(responseInfo.result);
							}
						} else {
							processWlsds(responseInfo.result);
						}
						// Stops the list's refresh or load-more indicator on both success paths.
						listview.onRefreshFinish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pb.setVisibility(View.GONE);
						LogUtils.e("====主题通关 ===藏宝图==失败===" + msg);
						if (type != 0) {
							listview.onRefreshFinish();
							return;
						}
						// On a network failure the list is hidden and the panel offers "刷新", which
						// the tv_no_button case in onClick checks before reloading.
						listview.setVisibility(View.GONE);
						listview.onRefreshFinish();
						rl_no_data.setVisibility(View.VISIBLE);
						tv_no.setText("获取藏宝图失败");
						tv_no_button.setText("刷新");
						tv_no_button.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Parses a full reply. Code "0" stores the data and paging, and shows the list through
	 * addWlsds only when the data is non-empty. Code "05" shows an empty-state text with no
	 * button. Any other code shows the server's msg with a "刷新" button.
	 */
	protected void processWlsds(String result) {
		Gson gson = new Gson();
		UserShare bean = gson.fromJson(result, UserShare.class);
		pagecount = bean.pagecount;
		pageno = bean.pageno;
		if (bean.code.equals("0")) {
			userShareList = bean.data;
			wlsdPage = new String[] {pagecount, pageno};
			pb.setVisibility(View.GONE);
			if (userShareList != null && userShareList.size() > 0) {
				addWlsds();
			}
		} else {
			if (bean.code.equals("05")) {
				pb.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
				tv_no.setText("你还没有发现过宝藏哦");
				tv_no_button.setVisibility(View.GONE);
			} else {
				pb.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
				tv_no.setText(bean.msg);
				tv_no_button.setText("刷新");
				tv_no_button.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds a fresh adapter over the current userShareList each time, so switching back to this
	 * tab rebinds its loaded data without a request.
	 */
	private void addWlsds() {
		listview.setVisibility(View.VISIBLE);
		rl_no_data.setVisibility(View.GONE);
		wsldAdapter = new AskWsldAdapter(context, userShareList, options,
				new itemClickListener());
		listview.setAdapter(wsldAdapter);
	}

	/**
	 * Handles taps on a subject image: index picks the entry in userShareList and position the
	 * subject within it; the tapped Specfile, the subject's fields and type "-1" go to
	 * SubjectActivity.
	 */
	private class itemClickListener implements AskWsldItemAdapter.onItemImageClickListener {

		@Override
		public void onclick(int index, int position, Specfile bean) {
			LogUtils.e("===index===" + index + "=====position===" + position
					+ "===" + bean);
			MobclickAgent.onEvent(context, "1046");
			UserShare.SubjectList subject = userShareList.get(index).subjects
					.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("subid", subject.id);
			bundle.putString("name", subject.name);
			bundle.putString("scene", subject.scene);
			bundle.putSerializable("specfile", bean);
			bundle.putString("type", "-1");
			ScreenSwitch.switchActivity(context, SubjectActivity.class, bundle);
		}

	}

	// 分享卡
	private void onMouth(final String pno, String key) {
		// Mirrors onWlsd for share cards, using GETSHARECARDS, processMouth, mouthPage and
		// mAdapter in their places.
		JsonObject data = new JsonObject();
		data.addProperty("key", key);
		RequestParams params = XHttpUtils.getParameter("1", "20", pno, data);
		XHttpUtils handler = new XHttpUtils(context);
		handler.getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETSHARECARDS, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("====主题通关 ===分享卡==="
								+ responseInfo.result);
						pb.setVisibility(View.GONE);
						if (type != 1) { // 藏宝图 is shown now: 分享卡 loads again when chosen
							userShareCardsList = null;
							listview.onRefreshFinish();
							return;
						}
						int no;
						if (TextUtils.isEmpty(pno)) {
							no = 0;
						} else {
							no = Integer.valueOf(pno);
						}
						LogUtils.e("==大嘴巴==页码===" + no);
						if (no > 1) {
							Gson gson = new Gson();
							UserShareCards bean = gson.fromJson(
									responseInfo.result, UserShareCards.class);
							pagecount = bean.pagecount;
							pageno = bean.pageno;
							if (bean.code.equals("0")) {
								userShareCardsList.addAll(bean.data);
								// mAdapter is notified rather than mouthAdapter because the grid
								// wrapper is the adapter addMouth sets on the list last.
								mAdapter.notifyDataSetChanged();
								mouthPage = new String[] {pagecount, pageno};
							} else {
								processMouth(responseInfo.result);
							}
						} else {
							processMouth(responseInfo.result);
						}
						listview.onRefreshFinish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("====主题通关 ===分享卡==失败===" + msg);
						pb.setVisibility(View.GONE);
						if (type != 1) {
							listview.onRefreshFinish();
							return;
						}
						listview.onRefreshFinish();
						listview.setVisibility(View.GONE);
						rl_no_data.setVisibility(View.VISIBLE);
						tv_no.setText("获取分享卡失败");
						tv_no_button.setText("刷新");
						tv_no_button.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Same code handling as processWlsds with share-card texts; only code "0" replaces
	 * userShareCardsList and mouthPage.
	 */
	private void processMouth(String result) {
		Gson gson = new Gson();
		UserShareCards bean = gson.fromJson(result, UserShareCards.class);
		pagecount = bean.pagecount;
		pageno = bean.pageno;
		if (bean.code.equals("0")) {
			userShareCardsList = bean.data;
			mouthPage = new String[] {pagecount, pageno};
			pb.setVisibility(View.GONE);
			if (userShareCardsList != null && userShareCardsList.size() > 0) {
				addMouth();
			}
		} else {
			if (bean.code.equals("05")) {
				pb.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
				tv_no.setText("你还没有制作过分享卡哦");
				tv_no_button.setVisibility(View.GONE);
			} else {
				pb.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
				tv_no.setText(bean.msg);
				tv_no_button.setText("刷新");
				tv_no_button.setVisibility(View.VISIBLE);
			}
		}
	}

	private void addMouth() {
		listview.setVisibility(View.VISIBLE);
		rl_no_data.setVisibility(View.GONE);
		mouthAdapter = new AskMouthAdapter(context, userShareCardsList, options);
		// The plain adapter is set first, then replaced further down by the grid that wraps it,
		// which is what the list keeps.
		listview.setAdapter(mouthAdapter);

		mAdapter = new GridAdapter<AskMouthAdapter>(context, mouthAdapter);
		mAdapter.setNumColumns(2);
		mAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

			@Override
			public void onItemClick(int pos, final int position) {
				LogUtils.e("======position===" + position);
				// Kept in diaLog so getFile's callbacks can dismiss it once the file request ends.
				diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
				diaLog.show();
				MobclickAgent.onEvent(context, "1045");
				getFile(userShareCardsList.get(position).specfile, position);
			}
		});
		listview.setAdapter(mAdapter);
	}

	private void getFile(String path,final int position) {
		// Fetches the card's specfile path. When the reply parses to a Specfile,
		// ShareFinishActivity opens with the card's id, subject and name taken from the list entry
		// at position.
		XHttpUtils.getHttp(path, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				Specfile bean = gson.fromJson(responseInfo.result,
						Specfile.class);
				if (bean != null) {
					Bundle bundle = new Bundle();
					bundle.putString("postcardid",
							userShareCardsList.get(position).id);
					bundle.putString("subjectid",
							userShareCardsList.get(position).subjectid);
					bundle.putString("subjectName",
							userShareCardsList.get(position).subjectname);
					bundle.putSerializable("specfile", bean);
					bundle.putString("pokName",userShareCardsList.get(position).name);
					ScreenSwitch.switchActivity(context,
							ShareFinishActivity.class, bundle);
					if (diaLog.isShowing()) {
						diaLog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("===responseInfo==文件失败==" + msg);
				if (diaLog.isShowing()) {
					diaLog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mouth:
			// type is set before anything else, so a reply still pending for the old tab is
			// dropped by its callback.
			type = 1;
			listview.setVisibility(View.GONE);
			ll_wlsd.setBackgroundResource(0);
			iv_wlsd.setBackgroundResource(R.drawable.foot_gray);
			ll_mouth.setBackgroundResource(R.drawable.yellow_right);
			iv_mouth.setBackgroundResource(R.drawable.smile_white);
			// A loaded share-card list is rebound without a request and its saved paging restored;
			// otherwise page 1 is requested and the spinner is shown until a reply hides it.
			if (userShareCardsList != null && userShareCardsList.size() > 0) {
				pagecount = mouthPage[0];
				pageno = mouthPage[1];
				addMouth();
			} else {
				onMouth("1", "");
				if (pb.getVisibility() == View.GONE) {
					pb.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.ll_wlsd:
			type = 0;
			ll_wlsd.setBackgroundResource(R.drawable.yellow_left);
			iv_wlsd.setBackgroundResource(R.drawable.foot_white);
			ll_mouth.setBackgroundResource(0);
			iv_mouth.setBackgroundResource(R.drawable.smile_gray);
			listview.setVisibility(View.GONE);
			// Same restore-or-request choice as the share-card case, using wlsdPage and addWlsds.
			if (userShareList != null && userShareList.size() > 0) {
				pagecount = wlsdPage[0];
				pageno = wlsdPage[1];
				addWlsds();
			} else {
				onWlsd("1", "");
				if (pb.getVisibility() == View.GONE) {
					pb.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.tv_no_button:
			// The button only reloads when it reads "刷新"; the no-data state for code "05" hides
			// it.
			if (tv_no_button.getText().toString().equals("刷新")) {
				if (type == 0) {
					onWlsd("1", "");
				} else if (type == 1) {
					onMouth("1", "");
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onPullDownRefresh() {
		// Resetting to page 1 makes the callback replace the list rather than append.
		pageno = "1";
		LogUtils.e("======下拉刷新=====" + type);
		if (type == 1) {
			onMouth(pageno, "");
		} else if (type == 0) {
			onWlsd(pageno, "");
		}
	}

	@Override
	public void onLoadingMore() {
		// Loads the next page only while it is within the reply's page count. With pagecount "3"
		// and pageno "2" it asks for "3"; with pageno "3", 3 >= 4 fails and only the load-more
		// indicator stops.
		int count = Integer.valueOf(pagecount);
		int no = Integer.valueOf(pageno);
		LogUtils.e("=====count==" + count + "==no=-=" + no);
		if (type == 1) {
			if (count >= no + 1) {
				onMouth(String.valueOf(no + 1), "");
			} else {
				listview.onRefreshFinish();
				LogUtils.e("====没有更多了");
			}
		} else if (type == 0) {
			if (count >= no + 1) {
				onWlsd(String.valueOf(no + 1), "");
			} else {
				listview.onRefreshFinish();
				LogUtils.e("====没有更多了");
			}
		}

	}

	@Override
	public void onDestroy() {
		LogUtils.e("===onDestroy==");
		super.onDestroy();
	}

	@Override
	public void onStop() {
		LogUtils.e("===onStop==");
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When BaseApplication's share flag is set, it is cleared first so page 1 of the shown tab
		// reloads only once per setting.
		if (BaseApplication.getIsShare()) {
			BaseApplication.setIsShare(false);
			if (type == 0) {
				onWlsd("1", "");
			} else if (type == 1) {
				onMouth("1", "");
			}
		}
		// Page timing is reported under mPageName only while BaseApplication.isOpenUmeng is on.
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageStart(mPageName); // 手动统计页面
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, under the same flag and page name.
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageEnd(mPageName); // 手动统计页面
		}
	}
}
