/*
 * Extends ListView with pull-to-refresh at the top and load-more at the bottom, both off until
 * enabled through the two setters. The header and footer are inflated, measured and hidden by a
 * top padding equal to minus their height. Touch handling moves the header's padding with the
 * finger and steps through PULL_DOWN, RELEASE_REFRESH and REFRESHING. The scroll listener reveals
 * the footer once the last row is reached. Each path calls back to OnRefreshListener, and the
 * owner must call onRefreshFinish to leave the refreshing or loading state.
 */
package com.elrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrotia.R;
import com.elrotia.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private LinearLayout mHeaderView;
	private ProgressBar mProgressbar;

	private View mCustomHeaderView;
	private View mFooterView;

	private int mPullDownHeaderViewHeight;
	private int mFooterViewHeight;

	private OnRefreshListener mOnRefreshListener;

	/**
	 * -1 means no start point is known. When no DOWN was recorded, the first MOVE becomes the
	 * start point.
	 */
	private int downY = -1;
	/** Whether the header has been pulled since the last DOWN. */
	private boolean isPulling = false;

	private final int PULL_DOWN = 0;
	private final int RELEASE_REFRESH = 1; // 释放刷新
	private final int REFRESHING = 2; // 正在刷新中
	private int currentState = PULL_DOWN; // 默认为下拉刷新的状态

	/**
	 * Screen Y of the list's top, read on the first MOVE that has a custom header and then reused.
	 */
	private int mListViewYOnScreen = -1;

	private ImageView iv_footer;
	private TextView tv_more;

	private boolean isLoadingMore = false;

	private boolean isEnabledPullDownRefresh = false;
	private boolean isEnabledLoadingMore = false;

	public XRefreshListView(Context context) {
		super(context);
		initHeader();
		initFooter();// 初始化脚布局
	}

	public XRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader();
		initFooter();// 初始化脚布局
	}

	public XRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
		initFooter();// 初始化脚布局
	}

	/**
	 * 初始化ListView的脚布局
	 */
	private void initFooter() {

		mFooterView = View.inflate(getContext(), R.layout.refresh_footer_side,
				null);

		iv_footer = (ImageView) mFooterView.findViewById(R.id.iv_footer);
		tv_more = (TextView) mFooterView.findViewById(R.id.tv_more);

		// 脚布局的高度
		mFooterView.measure(0, 0);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		// A top padding of minus the measured height keeps the footer out of view until loading
		// more sets it back to 0.
		mFooterView.setPadding(0, -mFooterViewHeight, 0, 0);

		addFooterView(mFooterView);

		setOnScrollListener(this);
	}

	/**
	 * 初始化下拉刷新头布局
	 */
	private void initHeader() {
		mHeaderView = (LinearLayout) View.inflate(this.getContext(),
				R.layout.refresh_header, null);
		mProgressbar = (ProgressBar) mHeaderView.findViewById(R.id.pb);

		// 得到头布局的高度
		mHeaderView.measure(0, 0);
		mPullDownHeaderViewHeight = mHeaderView.getMeasuredHeight();
		System.out.println("头布局的高度: " + mPullDownHeaderViewHeight);

		// 设置内边距
		mHeaderView.setPadding(0, -mPullDownHeaderViewHeight, 0, 0);

		addHeaderView(mHeaderView);
	}

	public void addCustomHeaderView(View view) {
		mCustomHeaderView = view;
		mHeaderView.addView(view);// 将自定义 的viewaddview到headerviw里面
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			isPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY == -1) {
				downY = (int) ev.getY();
			}
			if (!isEnabledPullDownRefresh) {
				break;
			}

			// No pulling while refreshing, so the header stays fully shown until onRefreshFinish
			// resets the state.
			if (currentState == REFRESHING) {
				break;
			}
			// 判断自定义的头布局是否完全显示
			if (mCustomHeaderView != null) {
				int[] location = new int[2];
				if (mListViewYOnScreen == -1) {
					getLocationOnScreen(location);
					mListViewYOnScreen = location[1];
				}

				mCustomHeaderView.getLocationOnScreen(location);
				int mCustomHeaderViewYOnScreen = location[1];

				// Pulls only when the custom header's top is at or below the list's top, meaning
				// it is fully in view. Otherwise the move falls through and scrolls the list
				// normally.
				if (mListViewYOnScreen > mCustomHeaderViewYOnScreen) {
					break;
				}
			}

			/********* 进行真正的探测滑动方向 **********/

			int moveY = (int) ev.getY();

			// Padding follows the finger from the hidden position. With a 120 px header, diffY 150
			// gives 30 and RELEASE_REFRESH, and diffY 80 gives -40 and PULL_DOWN. Exactly 0 keeps
			// the current state, and the state checks call refreshPullDownHeaderState only on a
			// change.
			int diffY = moveY - downY;

			// 判断向下滑动
			if (diffY > 0
					&& XRefreshListView.this.getFirstVisiblePosition() == 0) {
				// 计算当前的内边距值
				int paddingTop = -mPullDownHeaderViewHeight + diffY;

				// 已经完全显示头布局
				if (paddingTop > 0 && currentState != RELEASE_REFRESH) {
					System.out.println("完全显示了, 进入到释放刷新");
					currentState = RELEASE_REFRESH;
					refreshPullDownHeaderState();

					// 没有完全显示头布局
				} else if (paddingTop < 0 && currentState != PULL_DOWN) {
					System.out.println("部分显示了, 进入到下拉刷新");
					currentState = PULL_DOWN;
					refreshPullDownHeaderState();
				}

				mHeaderView.setPadding(0, paddingTop, 0, 0);
				isPulling = true;

				// Returning before super keeps ListView from scrolling while the header is
				// dragged.
				return true; // 消耗掉本次事件
			}
			break;
		case MotionEvent.ACTION_UP:
			downY = -1;
			// The list saw none of the moves that pulled the header, so it gets this UP as a
			// cancel: a pull that began on a row does not open it.
			if (isPulling) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}

			// On release, PULL_DOWN hides the header again, while RELEASE_REFRESH shows it at full
			// height and starts the refresh. A release in REFRESHING changes nothing.
			if (currentState == PULL_DOWN) {
				// 还原
				mHeaderView.setPadding(0, -mPullDownHeaderViewHeight, 0, 0);
			} else if (currentState == RELEASE_REFRESH) {
				// 完全显示头布局
				mHeaderView.setPadding(0, 0, 0, 0);
				// 更新为正在刷新
				currentState = REFRESHING;
				refreshPullDownHeaderState();

				if (mOnRefreshListener != null) {
					mOnRefreshListener.onPullDownRefresh();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 根据当前状态来刷新头布局的内容
	 */
	private void refreshPullDownHeaderState() {
		// Every state makes the progress bar visible, so the next pull undoes the GONE set by
		// onRefreshFinish.
		switch (currentState) {
		case PULL_DOWN:
			mProgressbar.setVisibility(View.VISIBLE);
			break;
		case RELEASE_REFRESH:
			mProgressbar.setVisibility(View.VISIBLE);
			break;
		case REFRESHING:
			mProgressbar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新完成(下拉刷新和加载更多)
	 */
	public void onRefreshFinish() {
		// isLoadingMore decides which action finished. While it is set, a call ends only the
		// load-more and leaves the pull-down state alone.
		if (isLoadingMore) {
			isLoadingMore = false;
			tv_more.setText("没有更多了");
			LogUtils.e( "=====加载更多====="+"+" + "没有更多了");
		} else {
			currentState = PULL_DOWN;
			if (isEnabledPullDownRefresh) {
				mProgressbar.setVisibility(View.GONE);
			}
		}
	}

	private String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		this.mOnRefreshListener = l;
	}

	public interface OnRefreshListener {
		/**
		 * 当下拉刷新的时候回调
		 */
		public void onPullDownRefresh();

		/**
		 * 当加载更多的时候回调
		 */
		public void onLoadingMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more is off by default, so isEnabledLoadingMore(true) must be called first.
		if (!isEnabledLoadingMore) {
			return;
		}

		// 状态改变的时候回调
		// 需要在空闲状态和飞滑状态的时候加载更多(加载数据)

		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			// getCount includes the header and footer rows, so the last position is the footer
			// itself, reached only after every adapter row.
			int lastVisiblePosition = getLastVisiblePosition();

			// Icon and text are reset on every idle or fling stop, before the bottom check. The
			// "no more" text set by onRefreshFinish therefore lasts only until the next such stop.
			iv_footer.setVisibility(View.VISIBLE);
			tv_more.setText("加载更多");

			// 自己控制View的显示
			if (lastVisiblePosition == getCount() - 1) {

				// Blocks a second onLoadingMore while one is running. Only onRefreshFinish clears
				// the flag.
				if (isLoadingMore) {
					return;
				}

				System.out.println("滑动到底部了");
				isLoadingMore = true;

				mFooterView.setClickable(false);
				mFooterView.setFocusable(false);

				mFooterView.setPadding(0, 0, 0, 0);

				// 不管底布局高度是多少, 只要是大于总的条目, 就是滑动到最后的
				setSelection(getCount());

				if (mOnRefreshListener != null) {
					mOnRefreshListener.onLoadingMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滚动过程中 , 一直回调
	}

	/**
	 * Despite the query-like names, these two methods set the flags, which both start as false.
	 */
	public void isEnabledPullDownRefresh(boolean isEnabled) {
		isEnabledPullDownRefresh = isEnabled;
	}

	public void isEnabledLoadingMore(boolean isEnabled) {
		isEnabledLoadingMore = isEnabled;
	}
}
