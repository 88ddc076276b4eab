/*
 * Draws the lower half of a photo, bent along a sine curve. Each constructor gets the photo from a
 * file path on external storage through ImageUtils and fills a 201 by 201 vertex grid scaled to
 * the photo's full size. Each draw then offsets the grid's y values from that saved copy and
 * passes the grid to Canvas.drawBitmapMesh.
 */
package com.elrotia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elrotia.utils.ImageUtils;

public class MyDrowMouth extends View {

	private Bitmap answerBitmao0;
	private Bitmap answerBitmao1;
	private Bitmap mBitmap;

	private int WIDTH = 200;
	private int HEIGHT = 200;
	/**
	 * drawBitmapMesh needs (WIDTH + 1) * (HEIGHT + 1) vertices of two floats each, so count is
	 * 40401. Vertex i keeps its x at [2i] and its y at [2i + 1].
	 */
	private int count = (WIDTH + 1) * (HEIGHT + 1);
	private float[] orig = new float[count * 2];
	private float[] verts = new float[count * 2];

	private int bitHeight;
	private int bitmapWidth;
	private int bitmapHeight;

	public MyDrowMouth(Context context) {
		super(context);
		initVew();
	}

	public MyDrowMouth(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVew();
	}

	public MyDrowMouth(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVew();
	}

	private String[] color = new String[count * 2];

	public void initVew() {
		Bitmap photoSD =  ImageUtils.convertToBitmap("mnt/sdcard/wanxueb/share.jpg", 600, 600);
		bitmapWidth = photoSD.getWidth();
		bitmapHeight = photoSD.getHeight();
		// Keeps the lower half only: rows from bitmapHeight / 2 onward, bitmapHeight / 2 rows
		// tall. For a 600-pixel photo that is rows 300 to 599.
		answerBitmao1 = Bitmap.createBitmap(photoSD, 0, bitmapHeight / 2,
				bitmapWidth, bitmapHeight / 2);
		mBitmap = answerBitmao1;
		Log.e("TAG", "==bitmapWidth==" + bitmapWidth + "==bitmapHeight=="
				+ bitmapHeight);
		int index = 0;
		for (int y = 0; y < HEIGHT + 1; y++) {
			float fy = bitmapHeight * y / HEIGHT;
			for (int x = 0; x < WIDTH + 1; x++) {
				// Integer division runs before the float conversion, so values truncate: at x = 1,
				// width 600 gives 3 and width 599 gives 2.
				float fx = bitmapWidth * x / WIDTH;
				orig[index * 2 + 0] = verts[index * 2 + 0] = fx;
				orig[index * 2 + 1] = verts[index * 2 + 1] = fy;
				 Log.e("TAG","("+y+" , "+x+") ");
				 Log.e("TAG","("+fx+" , "+fy+") ");
				index += 1;

			}
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mBitmap != null) {
			for (int y = 0; y < HEIGHT + 1; y++) {
				for (int x = 0; x < WIDTH + 1; x++) {
					verts[((WIDTH + 1) * y + x) * 2 + 0] += 0;
					// shift each column down along a half sine wave
					float sin = (float) Math
							.sin((float) x / WIDTH * Math.PI);
					
					// Set from orig rather than added to verts, so repeated draws do not stack the
					// offset. Column 100 has sine 1 and drops 50 px, while columns 0 and 200 keep
					// a zero offset.
					verts[((WIDTH + 1) * y + x) * 2 + 1] = orig[((WIDTH + 1) * y
							+ x) * 2 + 1]
							+ 50 * sin;

					 Log.e("TAG", "("+ verts[((WIDTH + 1) * y + x) * 2 + 0]+ " , "
					 + orig[((WIDTH + 1) * y
					 + x) * 2 + 1] + ") ");
				}

			}
			
			canvas.drawBitmapMesh(answerBitmao1, WIDTH, HEIGHT, verts, 0,
					null, 0, null);

		}
	}
}
