/*
 * Plays frames by swapping the view's background resource, one frame per mDuration milliseconds,
 * and schedules each step on the view's message queue. Frame 0 is posted from the constructor, so
 * a listener set on the same thread right after construction still gets onStart before frame 0.
 * onStop comes one delay after the last frame.
 */
package com.elrotia.view;

import android.widget.ImageView;

/**
 * 逐帧动画：在 ImageView 的背景上依次播放一组图片，播放一遍后停止
 */
public class SceneAnimation {
	private ImageView mView;
	private int[] mFrameRess;
	private int mDuration;
	private OnFrameFinishedListener mListener;

	public interface OnFrameFinishedListener {
		void onStart();

		void onStop();
	}

	public SceneAnimation(ImageView view, int[] frameRess, int duration) {
		mView = view;
		mFrameRess = frameRess;
		mDuration = duration;
		mView.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onStart();
				}
				play(0);
			}
		});
	}

	public void setOnFrameFinisedListener(OnFrameFinishedListener listener) {
		mListener = listener;
	}

	private void play(final int index) {
		if (index >= mFrameRess.length) {
			if (mListener != null) {
				mListener.onStop();
			}
			return;
		}
		mView.setBackgroundResource(mFrameRess[index]);
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				play(index + 1);
			}
		}, mDuration);
	}
}
