/*
 * Shows a scaled copy of a bitmap with a black horizontal line drawn across it at endY, rendered
 * through a 200×200 bitmap mesh. The constructor lays the mesh vertices evenly over the image. On
 * each draw, vertices below the line are pushed down by k times a sine of their column, so the
 * lower part bows downward, most in the middle column. startAnim repeats a step every 120 ms that
 * raises k by 10 up to 100 and then resets it to 10; stopAnim cancels it, and cleanBitmap frees
 * the bitmap.
 */
package com.elrotia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.elrotia.utils.LogUtils;

public class MouthView extends View
{
    private Bitmap mBitmap1;
    private Paint paint;
    private Canvas canvas;

    private static final int WIDTH = 200;
    private static final int HEIGHT = 200;
    /**
     * A mesh of WIDTH×HEIGHT cells needs one more point per row and per column, so 201×201
     * vertices, each stored as two floats.
     */
    private static final int COUNT = (WIDTH + 1) * (HEIGHT + 1);

    /**
     * mVerts is what drawBitmapMesh reads and what onDraw changes; mOrig keeps the even grid
     * positions the offsets start from.
     */
    private final float[] mVerts = new float[COUNT * 2];
    private final float[] mOrig = new float[COUNT * 2];

    private final float[] mVerts_x = new float[COUNT * 2];
    private final float[] mOrig_x = new float[COUNT * 2];

    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();

    private int[] clors = new int[4];

    private int startX;
    private int endX;
    private int startY;
    private int endY;

    public MouthView(Context context, Bitmap bitmap, int iv_width, int iv_hight, int startX, int startY, int endX, int endY)
    {
        super(context);
        setFocusable(true);

        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;

        /**
         * 缩放位图
         */
        mBitmap1 = Bitmap.createScaledBitmap(bitmap, iv_width, iv_hight, true);
        drawImageWithGrid(mBitmap1);


        int w = iv_width;
        int h = iv_hight;

        int d = Math.abs(endX - startX);
        int d_hight = Math.abs(endY - startY);
        int index = 0;
        for (int y = 0; y <= HEIGHT; y++)
        {
            // h * y / HEIGHT is integer division before the float conversion, so rows snap to
            // whole pixels: with h 450, row 1 gets 2, not 2.25.
            float fy = h * y / HEIGHT;
            float l_y = d_hight * y / HEIGHT;

            for (int x = 0; x <= WIDTH; x++)
            {
                float fx = w * x / WIDTH;

                float l_x = d * x / WIDTH;


                setXY(mVerts, index, fx, fy);
                setXY(mOrig, index, fx, fy);

                setXY(mVerts_x, index, l_x, l_y);
                setXY(mOrig_x, index, l_x, l_y);

                index += 1;
            }
        }
        mMatrix.invert(mInverse);
    }

    private static void setXY(float[] array, int index, float x, float y)
    {
        array[index * 2 + 0] = x;
        array[index * 2 + 1] = y;
    }

    private void drawImageWithGrid(Bitmap image)
    {
        canvas = new Canvas(mBitmap1);
        paint = new Paint();
        canvas.drawBitmap(image, 0, 0, paint);

        //画笔嘴
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.parseColor("#000000"));
        // The line is 8 px thick, inset 10 px from each side, at height endY in scaled-bitmap
        // pixels.
        canvas.drawLine(10, endY, mBitmap1.getWidth() - 10, endY, paint);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        for (int i = 0; i < HEIGHT + 1; i++)
        {
            for (int j = 0; j < WIDTH + 1; j++)
            {
                float k_x = mVerts[(i * (WIDTH + 1) + j) * 2 + 0];
                float k_y = mVerts[(i * (WIDTH + 1) + j) * 2 + 1];

                // Only vertices below the line move; the image above it stays put.
                if (k_y > endY)
                {

                    mVerts[(i * (WIDTH + 1) + j) * 2 + 0] += 0f;

                    float d = (float) Math.sin((j / (float) WIDTH) * Math.PI);

                    // Built from mOrig rather than the current value, so offsets don't add up
                    // between draws: with k 50 the middle column (j 100) moves down 50 px and the
                    // edge columns 0.
                    mVerts[(i * (WIDTH + 1) + j) * 2 + 1] = mOrig[(i * (WIDTH + 1) + j) * 2 + 1] + k * d;
                }

            }
        }
        canvas.drawBitmapMesh(mBitmap1, WIDTH, HEIGHT, mVerts, 0, null, 0, null);

    }

    int k = 10;

    final Handler handler = new Handler();

    Runnable runnable = new Runnable()
    {

        @Override
        public void run()
        {
            if (k < 100)
            {
                k += 10;
            } else
            {
                k = 10;
            }


            invalidate();

            // 120 ms between steps, so a full cycle of ten k values takes about 1.2 s.
            handler.postDelayed(this, 120);
        }
    };

    public void startAnim()
    {


        handler.post(runnable);
        LogUtils.e("=====开始");


    }

    public void stopAnim()
    {

        handler.removeCallbacks(runnable);

        LogUtils.e("=====停止");
    }


    public void cleanBitmap()
    {
        if (mBitmap1 != null && !mBitmap1.isRecycled())
        {
            mBitmap1.recycle();
            mBitmap1 = null;
        }

    }


}
