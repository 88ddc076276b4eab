/*
 * Draws a single dashed white line on a 1280×1280 offscreen bitmap and shows that bitmap in the
 * view. A drag sets the line from the touch-down point to the current finger position, and the
 * bitmap is cleared before each redraw so only one line remains. The registered listener is told
 * when the touch goes down, and on lift it gets the start and end points. drawLine does the same
 * redraw from code, setIsCanDraw turns touch handling off, and cleanRecycle frees the bitmap.
 */
package com.elrotia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画虚线界面
 */
public class DrawLines extends View
{

    private Paint paint;
    private Bitmap mBitmap;
    private Canvas canv;
    /**
     * Start point comes from the last ACTION_DOWN and end point from the last ACTION_MOVE; if a
     * gesture has no move, ACTION_UP reports the end point left by the previous gesture, or 0
     * before any.
     */
    int x, y, endX, endY;
    private checkUpListener listener;
    private Path path;
    private float mX, mY;
    private boolean iscan = true;
    private DashPathEffect effects;

    public DrawLines(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3f);
        // The drawing surface has this fixed size whatever the view measures, so lines beyond 1280
        // px are clipped.
        mBitmap = Bitmap.createBitmap(1280, 1280, Bitmap.Config.ARGB_8888);
        canv = new Canvas(mBitmap);

    }

    public DrawLines(Context context)
    {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    /**
     * 画直线
     * @param downX
     * @param downY
     * @param endX
     * @param endY
     */
    public void drawLine(int downX, int downY, int endX, int endY)
    {
        clear(canv);
        // Dash pattern of 25 px on and 25 px off, with phase 1.
        effects = new DashPathEffect(new float[]{25, 25, 25, 25}, 1);
        paint.setPathEffect(effects);
        canv.drawLine(downX, downY, endX, endY, paint);
        invalidate();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false leaves the down event unconsumed, so this view gets no further events of
        // that gesture.
        if (!iscan)
        {
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                y = (int) event.getY();
                // The listener is called without a null check, so setOncheckUpListener must be
                // called before touches arrive.
                listener.getDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Clearing first keeps only the latest line while the finger moves.
                clear(canv);
                endX = (int) event.getX();
                endY = (int) event.getY();
                effects = new DashPathEffect(new float[]{25, 25, 25, 25}, 1);
                paint.setPathEffect(effects);
                canv.drawLine(x, y, endX, endY, paint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:

                listener.getUp(x, y, endX, endY);
                break;
        }

        // Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events that follow.
        return true;
    }

    public void clear(Canvas canvas)
    {
        Paint paint1 = new Paint();
        // CLEAR mode makes drawPaint reset every pixel of the given canvas to transparent.
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint1);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        invalidate();
    }

    public void setIsCanDraw(boolean iscan)
    {

        this.iscan = iscan;
    }

    public void setOncheckUpListener(checkUpListener listener)
    {
        this.listener = listener;
    }

    public interface checkUpListener
    {
        public void getUp(int startX, int startY, int endX, int endY);

        public void getDown();
    }

    public void cleanRecycle()
    {
        if (mBitmap != null && !mBitmap.isRecycled())
        {
            mBitmap.recycle();
            mBitmap = null;
        }

    }
}
