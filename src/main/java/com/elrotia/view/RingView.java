/*
 * Draws one stroked circle whose colour depends on the last value passed to setProgress. The value
 * falls into bands (0–30, 31–90, 91–150, 151–180, anything else), and each band maps to a fixed
 * colour. Out-of-range values share the first band's colour. The paint is built once in the
 * constructor, while radius and stroke width are read again on every draw.
 */
package com.elrotia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elrotia.utils.LogUtils;

public class RingView extends View {
	// 圆环颜色
	private String roundColor = "#900000";
	// 圆环进度颜色
	private int roundProgressColor;
	private String ringColor = "#000000";
	// 圆环的宽度
	private float roundWidth;
	// 最大进度
	private int max;

	private Paint paint;
	private int progress;
	private int style;
	private float radius;

	/**
	 * Holds the same value as progress and is the only value onDraw reads to choose the colour;
	 * for example, 100 lands in the 91–150 band.
	 */
	private int differ;

	public RingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor ends here, so the paint exists before the first draw; roundColor is
		// read only at this point.
		initVariable();
	}

	public RingView(Context context) {
		this(context, null);
	}

	public RingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initVariable() {
		paint = new Paint();
		paint.setColor(Color.parseColor(roundColor));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		LogUtils.e("====roundWidth===" + roundWidth);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2;
		// Reapplied on each draw so a new setRoundWidth value shows up at the next redraw; the
		// setters themselves do not request one.
		paint.setStrokeWidth(roundWidth);
		if (differ >= 0 && differ <= 30) {

			paint.setColor(Color.parseColor("#8bfdc3"));
			canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		} else if (differ > 30 && differ <= 90) {

			paint.setColor(Color.parseColor("#fcfc72"));
			canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		} else if (differ > 90 && differ <= 150) {

			paint.setColor(Color.parseColor("#fc983d"));
			canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		} else if (differ > 150 && differ <= 180) {

			paint.setColor(Color.parseColor("#fa7440"));
			canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		} else {
			paint.setColor(Color.parseColor("#8bfdc3"));
			canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		}

	}

	public void setProgress(int progress) {

		differ = progress;
		this.progress = progress;
		// postInvalidate may be called from any thread and schedules onDraw on the UI thread.
		postInvalidate();

	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// Zero is accepted; only negative values are rejected.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public String getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(String cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public String getRingColor() {
		return ringColor;
	}

	public void setRingColor(String ringColor) {
		this.ringColor = ringColor;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}



	/**
	 * 设置圆的半径
	 * 
	 * @param radius
	 */
	public void setRingRadius(float radius) {
		this.radius = radius;
	}

	/**
	 * 获得圆的半径
	 */
	public float getRingRadius() {
		return radius;
	}
}
