/*
 * Draws the image clipped to a rounded rectangle, or to an oval, covering the whole view, then
 * strokes the same outline as a border. Corner radii come from XML attributes or setCornerRadiiDP
 * and are kept in the radii array that Path.addRoundRect reads. The path and rect are rebuilt on
 * every draw, so size changes need no extra handling.
 */
package com.elrotia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrotia.R;

/**
 * 可分别设置四个圆角（或椭圆）并带边框的 ImageView
 */
public class SelectableRoundedImageView extends ImageView {
	/** 左上、右上、右下、左下，每个角 x、y 两个半径（像素） */
	private final float[] radii = new float[8];
	private float borderWidth;
	private int borderColor = Color.BLACK;
	/**
	 * When true the clip is an ellipse filling the view and the corner radii are ignored.
	 */
	private boolean oval;
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// defStyle is passed as the default style attribute; an unset dimension falls back to 0,
		// which gives a square corner.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView, defStyle, 0);
		setCorners(a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0),
				a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0),
				a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0),
				a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0));
		borderWidth = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_border_width, 0);
		borderColor = a.getColor(R.styleable.SelectableRoundedImageView_sriv_border_color, borderColor);
		oval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/** 以 dp 设置左上、右上、左下、右下的圆角 */
	public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
		// Example: 8 dp at density 2.0 becomes a 16 px radius.
		float density = getResources().getDisplayMetrics().density;
		setCorners(leftTop * density, rightTop * density, leftBottom * density, rightBottom * density);
		invalidate();
	}

	/**
	 * Gives each corner the same x and y radius, so corners are circular arcs. The argument order
	 * (left-bottom before right-bottom) differs from the array, which runs clockwise from
	 * top-left.
	 */
	private void setCorners(float leftTop, float rightTop, float leftBottom, float rightBottom) {
		radii[0] = radii[1] = leftTop;
		radii[2] = radii[3] = rightTop;
		radii[4] = radii[5] = rightBottom;
		radii[6] = radii[7] = leftBottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		if (oval) {
			path.addOval(rect, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, radii, Path.Direction.CW);
		}
		// save and restore confine the clip to the image drawing, so the border below is stroked
		// unclipped.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			canvas.drawPath(path, borderPaint);
		}
	}
}
