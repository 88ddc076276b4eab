/*
 * Shows a scaled copy of a bitmap with a black line drawn from (startX, startY) to (endX, endY),
 * rendered through a 200×200 bitmap mesh. The constructor records one point per pixel column along
 * that line. On each draw, each such point is shifted perpendicular to the line by the height of a
 * circular arc over the line whose peak is h, and the result is written into the leading mesh
 * vertices. startAnim repeats a step every 120 ms that changes h and recomputes the radius R;
 * stopAnim cancels it.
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

public class MouthViews extends View
{
    private Bitmap mBitmap1;
    private Paint paint;
    private Canvas canvas;

    private static final int WIDTH = 200;
    private static final int HEIGHT = 200;
    private static final int COUNT = (WIDTH + 1) * (HEIGHT + 1);

    private final float[] mVerts = new float[COUNT * 2];
    private final float[] mOrig = new float[COUNT * 2];

    private final float[] mVerts_x = new float[COUNT * 2];
    private final float[] mOrig_x = new float[COUNT * 2];

    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();

    private int[] clors = new int[4];
    // 弧高
    private int h = 50;
    //中间点坐标
    private int[] mMatrixR = new int[2];


    private int startX;
    private int endX;
    private int startY;
    private int endY;

    int lastX = startX;
    int lastY = startY;
    private int length;
    private int index;

    public MouthViews(Context context, Bitmap bitmap, int iv_width, int iv_hight, int startX, int startY, int endX, int endY)
    {
        super(context);
        setFocusable(true);

        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        // Length of the line, rounded to whole pixels; used with h to get the arc radius.
        length = (int) Math.round(Math.hypot(endX - startX, endY - startY));

        /**
         * 缩放位图
         */
        mBitmap1 = Bitmap.createScaledBitmap(bitmap, iv_width, iv_hight, true);
        drawImageWithGrid(mBitmap1);


        int d = Math.abs(endX - startX);
        int d_hight = Math.abs(endY - startY);
        index = 0;

        // One point per x from startX to endX; if endX is less than startX the loop does not run
        // and index stays 0, so onDraw moves no vertices.
        for (int x = startX; x <= endX; x++)
        {

            mOrig_x[index * 2 + 0] = x;
            mVerts_x[index * 2 + 0] = x;

            // y on the straight line at this x, later truncated to int; e.g. from (0, 0) to (100,
            // 50), x 40 gives 20.
            double l_y = (endY - startY) * 1.0 / (endX - startX) * (x - startX) + startY;


            mOrig_x[index * 2 + 1] = (int) l_y;
            mVerts_x[index * 2 + 1] = (int) l_y;
            index += 1;
            LogUtils.e("====座標=（" + x + ", " + l_y + "）");
        }

        mMatrixR[0] = 100;
        mMatrixR[1] = 100;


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
        canvas.drawLine(startX, startY, endX, endY, paint);
        // 网格：WIDTH x HEIGHT 个格子铺满位图，顶点先放在原位
        int i = 0;
        for (int y = 0; y <= HEIGHT; y++)
        {
            float fy = image.getHeight() * y / (float) HEIGHT;
            for (int x = 0; x <= WIDTH; x++)
            {
                float fx = image.getWidth() * x / (float) WIDTH;
                setXY(mVerts, i, fx, fy);
                setXY(mOrig, i, fx, fy);
                i += 1;
            }
        }
        // Radius of the circle through both line ends with the arc height h above the chord.
        R = (h * h + (length * length) / 4) / (2.0 * h);
        // Angle of the line to the horizontal in radians; onDraw uses it to find the perpendicular
        // direction.
        raw = Math.atan((endY - startY) * 1.0 / (endX - startX));
        LogUtils.e("====角度==" + raw);

    }

    private double R, a, rx, raw;

    @Override
    protected void onDraw(Canvas canvas)
    {
        for (int i = 0; i < index; i++)
        {


            int x = (int) mOrig_x[i * 2 + 0];
            int y = (int) mOrig_x[i * 2 + 1];

            // Along the line, a is 0 at the midpoint and about ±length/2 at the ends.
            a = length / 2 - Math.sqrt((endX - x) * (endX - x) + (endY - y) * (endY - y));

            // s is the angle at the circle's centre for offset a, and R·cos(s) + h − R is the
            // arc's height above the line there: h at the midpoint, 0 at the ends. With length 200
            // and h 50, R is 125, and at an end R·cos(s) is 75, so rx is 0.
            double s = Math.asin(a / R);
            rx = R * (Math.cos(s)) + h - R;

            LogUtils.e("====raw==" + raw);

            // Moves the point rx along the line's normal: x shifts by −rx·sin(raw) and y by
            // rx·cos(raw), so on a horizontal line the point just moves rx px down.
            float xx = (float) (x - rx * (Math.cos((Math.PI / 2 - raw))));
            float yy = (float) (y + rx * (Math.sin((Math.PI / 2 - raw))));

            // Line point i goes to mesh vertex i, so only the first index vertices change and the
            // rest keep the grid positions set in drawImageWithGrid.
            mVerts[i * 2 + 0] = xx;
            mVerts[i * 2 + 1] = yy;


        }

        canvas.drawBitmapMesh(mBitmap1, WIDTH, HEIGHT, mVerts, 0, null, 0, null);

    }


    final Handler handler = new Handler();

    Runnable runnable = new Runnable()
    {

        @Override
        public void run()
        {
            // Each step changes h, and R with it, so the arc still passes through the line ends.
            if (h < 100)
            {
                // h starts at 50, so the steps run 60, 70 … 100, then 10, 20 … and repeat.
                h += 10;
            } else
            {
                h = 10;
            }
            // (length * length) / 4 is integer division done before the double step.
            R = (h * h + (length * length) / 4) / (2.0 * h);


            invalidate();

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
