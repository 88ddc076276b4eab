/*
 * One Matrix is the image transform. place resets it so the bitmap covers the crop frame,
 * single-finger moves translate it, pinches scale it around the focus point, and clip draws the
 * bitmap through it. The frame comes from the first laid-out ClipView sibling, so the crop matches
 * the overlay the user sees.
 */
package com.elrotia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 待裁剪的图片：单指拖动、双指缩放；clip() 取出同一布局里 ClipView 裁剪区下的那块图片
 * （没有 ClipView 时取居中、边长为短边 3/4 的正方形）。
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private Bitmap bitmap;
	private boolean placed;
	private float lastX, lastY;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		placed = false;
		// Before the first layout the width is 0, so placement waits for onLayout, which checks
		// placed.
		if (getWidth() > 0) {
			place();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!placed || changed) {
			place();
		}
	}

	/** 图片居中，缩放到正好盖住裁剪区 */
	private void place() {
		if (bitmap == null || getWidth() == 0) {
			return;
		}
		RectF frame = getFrame();
		// A 600x400 bitmap under a 300x300 frame gets scale max(0.5, 0.75) = 0.75 and becomes
		// 450x300, centered on the frame.
		float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f,
				frame.centerY() - bitmap.getHeight() * scale / 2f);
		setImageMatrix(matrix);
		placed = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// 抬起一根手指后，以还按着的手指为拖动的起点
		int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		float x = event.getX(index);
		float y = event.getY(index);
		// Moves apply only with one finger and no scale in progress, so a pinch does not also pan.
		// ACTION_DOWN only records the starting point below.
		if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
			matrix.postTranslate(x - lastX, y - lastY);
			setImageMatrix(matrix);
		}
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float factor = detector.getScaleFactor();
		// Scale factors multiply with no lower or upper bound, so the image can shrink inside the
		// frame.
		matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/** 裁剪区下的图片，大小与屏幕上的裁剪区相同 */
	public Bitmap clip() {
		RectF frame = getFrame();
		Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(frame.width())),
				Math.max(1, Math.round(frame.height())), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Shifting by the frame's top-left maps it to (0, 0), so the output holds the frame's
		// on-screen pixels at screen resolution.
		canvas.translate(-frame.left, -frame.top);
		canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/** 裁剪区，本视图坐标 */
	private RectF getFrame() {
		if (getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				if (child instanceof ClipView && child.getWidth() > 0) {
					RectF frame = new RectF(((ClipView) child).getClipRect());
					// The rect is in ClipView's coordinates; adding the difference of the two
					// views' left and top converts it, because both share one parent.
					frame.offset(child.getLeft() - getLeft(), child.getTop() - getTop());
					return frame;
				}
			}
		}
		// A 400x600 view gives side 300 and the rect (50, 150, 350, 450), the same as ClipView's
		// default area.
		float side = Math.min(getWidth(), getHeight()) * 3 / 4f;
		return new RectF((getWidth() - side) / 2f, (getHeight() - side) / 2f,
				(getWidth() + side) / 2f, (getHeight() + side) / 2f);
	}
}
