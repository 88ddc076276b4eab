/*
 * A ScrollView that decides whether to take vertical drags from its children, using the drag
 * direction and whether a companion list shows its first item. On the first window focus it looks
 * up the children named "header" and "content" and records the header's natural height.
 * smoothSetHeaderHeight animates that header's layout height from a worker thread that posts each
 * step to the UI thread. setPullDownTemplateView must be called before a downward drag reaches
 * onInterceptTouchEvent.
 */
package com.elrotia.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.NoSuchElementException;

public class StickyScroll extends ScrollView {
	private static final String TAG = "StickyLayout";
	public static final int STATUS_EXPANDED = 1;
	public static final int STATUS_COLLAPSED = 2;
	private int mOriginalHeaderHeight;
	private int mHeaderHeight;
	private int mStatus = STATUS_EXPANDED;

	private int mLastX = 0;
	private int mLastY = 0;
	private int mLastXIntercept = 0;
	private int mLastYIntercept = 0;
	private boolean isTop = true;

	private View mHeader;
	private View mContent;
	private static final int TAN = 2;
	/**
	 * Read on every downward move in onInterceptTouchEvent, where a null value throws.
	 */
	XRefreshListView	mPullDownTemplateView;
	int	templateHeaderHeight;
	public StickyScroll(Context context) {
		super(context);
	}

	public StickyScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public StickyScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setPullDownTemplateView(XRefreshListView	mPullDownTemplateView)
	{
		this.mPullDownTemplateView = mPullDownTemplateView;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// 获得焦点时若 header 或 content 还没找到，就初始化
		if (hasWindowFocus && (mHeader == null || mContent == null)) {
			initData();
		}
	}

	/**
     * 初始化sticklyheader控件和列表控件
     */
	private void initData() {
		// getIdentifier returns 0 when the package has no id with that name, which is the case the
		// check below relies on.
		int headerId = getResources().getIdentifier("header", "id", getContext().getPackageName());
		int contentId = getResources().getIdentifier("content", "id", getContext().getPackageName());
		Log.e("==","===headerId===" + headerId);
		Log.e("==","===contentId===" + contentId);	
		if (headerId != 0 && contentId != 0) {
			mHeader = findViewById(headerId);
			mContent = findViewById(contentId);
			//没有测量前先new一个测量，然后你在请求布局的时候你就会得到你定义的空间的高了
			mHeader.measure(0, 0);
			mOriginalHeaderHeight = mHeader.getMeasuredHeight();
			mHeaderHeight = mOriginalHeaderHeight;
		} else // 如果xml中这两个控件没定义好的提示
			throw new NoSuchElementException(
					"Did your view with \"header\" or \"content\" exist?");

	}


	private OnGiveUpTouchEventListener mGiveUpTouchEventListener;

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
		mGiveUpTouchEventListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Later moves are measured against this down point, not against the previous move.
			mLastYIntercept = mLastY = y;
			mLastXIntercept = mLastX = x;
			intercepted = false;
			Log.e("=onInterceptTouchEvent=", "ACTION_DOWN");
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int deltaX = x - mLastXIntercept;
			int deltaY = y - mLastYIntercept;
			Log.e("=onInterceptTouchEvent=", "ACTION_MOVE");
			Log.e("=onInterceptTouchEvent=", "isTop==="+isTop);

			/**
			 * 下拉时进行拦截
			 */
			if(deltaY > 0){
				// A downward drag is taken only while the list's first item is visible; otherwise
				// the list keeps scrolling itself.
				if (mPullDownTemplateView.getFirstVisiblePosition() == 0) {
					intercepted = true;
				}else{
					intercepted = false;
				}
			}else{
				intercepted = false;
			}
			Log.e("=onInterceptTouchEvent=", "isTop===" + isTop+"==deltaY==="+deltaY+"=====intercepted==="+intercepted);
			// Upward movement relative to the ACTION_DOWN point is intercepted too; a downward one
			// keeps the decision above.
			if (deltaY < 0 )
			{
				intercepted = true;
			}
			else if (deltaY == 0) {
				// A move with no vertical change is never taken, so taps and purely horizontal
				// drags reach the children.
				intercepted = false;
			}
			Log.e("=onInterceptTouchEvent=", "isTop=else==" + isTop+"=====intercepted==="+intercepted);
			break;
		}
		case MotionEvent.ACTION_UP: {
			intercepted = false;
			// After the reset, a MOVE with no DOWN before it is measured from the origin.
			mLastXIntercept = mLastYIntercept = 0;
			break;
		}

		}

		Log.e(TAG, "intercepted=" + intercepted);
		return intercepted;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		Log.e("=父类==", "dispatchTouchEvent==" + handled);
		return handled;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		Log.e("=父类==", "onTouchEvent==" + handled);
		return handled;
	}


	public void smoothSetHeaderHeight(final int from, final int to,
			long duration) {
		// Uses 30 frames per second plus one; for example, 300 ms gives 9 + 1 = 10 frames, and
		// going from 0 to 100 steps by 10 per frame.
		final int frameCount = (int) (duration / 1000f * 30) + 1;
		final float partation = (to - from) / (float) frameCount;
		new Thread("Thread#smoothSetHeaderHeight") {
			@Override
			public void run() {
				for (int i = 0; i < frameCount; i++) {
					final int height;
					// The last frame is set to exactly to, so truncation in the float steps cannot
					// leave the header short of its target.
					if (i == frameCount - 1) {
						height = to;
					} else {
						height = (int) (from + partation * i);
					}
					// Layout params are changed on the UI thread, so each step is posted there
					// instead of being applied from this worker.
					post(new Runnable() {
						public void run() {
							setHeaderHeight(height);
						}
					});
					try {
						// Steps are spaced 10 ms apart whatever the duration, so the run takes
						// about frameCount × 10 ms.
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * set header height
	 * 
	 * @param height
	 */
	private void setHeaderHeight(int height) {
		Log.e(TAG, "setHeaderHeight height=" + height);
		// Needs initData to have run, because mHeader stays null until the first window focus.
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout(); // 这句不写的的话，mHeader的内部组件不会重绘。
	}


	public static interface OnGiveUpTouchEventListener {
		public boolean giveUpTouchEvent(MotionEvent event);
	}

}
