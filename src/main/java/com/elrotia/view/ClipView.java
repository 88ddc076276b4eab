/*
 * onDraw builds one even-odd path from the whole view plus the crop shape, fills it with the mask
 * color, then strokes the crop outline. The crop rect is computed lazily in getClipRect and
 * recomputed only through setRound or setRoundArea. ClipImageView reads it to decide what to cut.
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
import android.view.View;

import com.elrotia.R;

/**
 * 裁剪框：半透明遮罩盖住整个视图，只在中间留出圆形（或矩形）的裁剪区并描边。
 * 裁剪区大小取 clip_view_width/clip_view_height，未设时为视图短边的 3/4。
 */
public class ClipView extends View {
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF clipRect = new RectF();
	private int clipWidth, clipHeight;
	private boolean round;
	private int lineWidth = 2, lineHeight = 2;

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClipView, defStyle, 0);
		clipWidth = a.getDimensionPixelSize(R.styleable.ClipView_clip_view_width, 0);
		clipHeight = a.getDimensionPixelSize(R.styleable.ClipView_clip_view_height, 0);
		maskPaint.setColor(a.getColor(R.styleable.ClipView_clip_view_color, 0xaa000000));
		// The crop area is round unless clip_view_round is false.
		round = a.getBoolean(R.styleable.ClipView_clip_view_round, true);
		a.recycle();
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
	}

	/** 圆形（true）或矩形裁剪区 */
	public void setRound(boolean round) {
		this.round = round;
		computeArea(getWidth(), getHeight());
		invalidate();
	}

	/** 按 width x height 的区域把裁剪区放在正中 */
	public void setRoundArea(int width, int height) {
		computeArea(width, height);
		invalidate();
	}

	/** 矩形裁剪框上下两条边的粗细 */
	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
		invalidate();
	}

	/** 矩形裁剪框左右两条边（圆形框的圆周）的粗细 */
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
		invalidate();
	}

	/** 裁剪区，本视图坐标 */
	public RectF getClipRect() {
		// An empty rect was never computed, or was computed at size 0 before layout, so it is
		// retried. Once it is non-empty it keeps its value.
		if (clipRect.isEmpty()) {
			computeArea(getWidth(), getHeight());
		}
		return clipRect;
	}

	private void computeArea(int width, int height) {
		// A 400x600 view with no size attributes gives w = 400 * 3 / 4 = 300 and h = 300, so the
		// rect is (50, 150, 350, 450). Set sizes are capped at width and height, and round mode
		// shrinks both to the smaller one.
		int w = clipWidth > 0 ? Math.min(clipWidth, width) : Math.min(width, height) * 3 / 4;
		int h = clipHeight > 0 ? Math.min(clipHeight, height) : w;
		if (round) {
			w = h = Math.min(w, h);
		}
		clipRect.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF r = getClipRect();
		path.reset();
		// Even-odd filling leaves the inner shape unpainted, so only the area outside the crop is
		// dimmed.
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		if (round) {
			path.addOval(r, Path.Direction.CW);
		} else {
			path.addRect(r, Path.Direction.CW);
		}
		canvas.drawPath(path, maskPaint);
		linePaint.setStrokeWidth(lineWidth);
		if (round) {
			canvas.drawOval(r, linePaint);
			return;
		}
		// The vertical edges use lineWidth and the horizontal edges lineHeight, so the stroke
		// width is switched between the two pairs.
		canvas.drawLine(r.left, r.top, r.left, r.bottom, linePaint);
		canvas.drawLine(r.right, r.top, r.right, r.bottom, linePaint);
		linePaint.setStrokeWidth(lineHeight);
		canvas.drawLine(r.left, r.top, r.right, r.top, linePaint);
		canvas.drawLine(r.left, r.bottom, r.right, r.bottom, linePaint);
	}
}
