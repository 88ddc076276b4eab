/*
 * Shows a picture inside a ClipView frame over a ClipImageView and writes the cropped result to
 * the file named by the "imagePath" extra. The picture is loaded from "realPath" when that extra
 * is present, otherwise from "imagePath". It is sampled down toward the screen size and turned by
 * its EXIF orientation before display. setRound gets false when isGame is set and true otherwise.
 * OK saves the crop and returns RESULT_OK; cancel just finishes.
 */
package com.elrotia.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.view.ClipImageView;
import com.elrotia.view.ClipView;

import java.io.File;
import java.io.IOException;

/**
 * 裁剪图片
 */
public class TailorActivity extends BaseActivity {
	private String mPageName = "TailorActivity";
	private TailorActivity context;
	private TextView btn_cancle, btn_ok;
	private ClipImageView clip;
	private ClipView view;

	private String path;

	private int widthOfScreen;
	private int heightOfScreen;

	private Bitmap bit;
	// 是否是小游戏
	private boolean isGame;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bit != null) {
			if (bit.isRecycled()) {

				bit.recycle();

				bit = null;
			}

		}
		System.gc();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_tailor);
		context = this;
		isGame = getIntent().getBooleanExtra("isGame", false);
		LogUtils.e("==isGame==" + isGame);
	}

	@Override
	protected void initView() {
		clip = (ClipImageView) findViewById(R.id.iv3);
		view = (ClipView) findViewById(R.id.view);
		btn_cancle = (TextView) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if (isGame) {
			view.setRound(false);
		} else {
			view.setRound(true);
		}

		// The view has no size before layout, so the area is set from the first global layout
		// pass. The listener then removes itself so that this runs once.
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						view.setRoundArea(view.getWidth(), view.getHeight());
						view.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		view.setLineHeight(3);
		view.setLineWidth(4);
		// 获取图片的路径
		// 加载图片
		path = getIntent().getStringExtra("imagePath");

		LogUtils.e("====裁剪图片====" + path);

		// Screen size is used as the target bound for the sampled decode.
		widthOfScreen = getWindowManager().getDefaultDisplay().getWidth();
		heightOfScreen = getWindowManager().getDefaultDisplay().getHeight();
		// When realPath is given, the image is decoded from it, yet OK still saves to path, so the
		// source and the destination can be different files.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("realPath"))) {
			bit = ImageUtils.decodeSampledBitmapFromFile(
					getIntent().getStringExtra("realPath"), widthOfScreen,
					heightOfScreen);
			// A rotated copy is made only for a non-zero EXIF angle; otherwise the decoded bitmap
			// is shown as is.
			if(readPictureDegree(getIntent().getStringExtra("realPath"))!=0){
				// 按图片属性中的角度旋转
				bit = rotaingImageBitmap(
						readPictureDegree(getIntent()
								.getStringExtra("realPath")), bit);
			}
		} else {
			bit = ImageUtils.decodeSampledBitmapFromFile(path, widthOfScreen,
					heightOfScreen);
			if(readPictureDegree(path)!=0){
				// 按图片属性中的角度旋转
				bit = rotaingImageBitmap(readPictureDegree(path), bit);
			}
		}

		clip.setImageBitmap(bit);
		new FaceDetector(bit.getWidth(), bit.getHeight(), 50);

	}

	/**
	 * 旋转一定的角度
	 * 
	 * @param angle
	 * @param mBitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageBitmap(int angle, Bitmap mBitmap) {
		// Rotates into a new filtered bitmap and recycles the input, so the caller must use only
		// the returned one. Turning an 800x600 image by 90 degrees gives 600x800.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 重新绘制Bitmap
		Bitmap b = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), matrix, true);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			// 回收原图
			mBitmap.recycle();
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			ScreenSwitch.finish(context);
			break;
		case R.id.btn_ok:
			LogUtils.e("====path===" + path);
			// The clipped bitmap overwrites the file at path, the imagePath extra.
			ImageUtils.savePhoto(new File(path), clip.clip(), false, 0);
			// The result is set before finishing so the caller knows the file at imagePath has
			// been rewritten.
			setResult(RESULT_OK);

			context.finish();
			break;
		}
	}

	/**
	 * 
	 * 读取图片属性：旋转的角度
	 * 
	 * @param imagePath
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String imagePath) {
		// Only the three plain rotations map to an angle. Normal, flipped or missing orientations
		// give 0, and so does a file ExifInterface cannot read, since the IOException is caught.
		int imageDegree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(imagePath);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				imageDegree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				imageDegree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				imageDegree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageDegree;
	}

	public static Bitmap picZoom(Bitmap bmp, int width, int height) {
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		// Both ratios are source size over target size. For a 1000x500 source and a 500x500
		// target, the ratios are 2 and 1; rateX exceeds 1, so the larger value, 2, is used and the
		// copy is 2000x1000. A 250x250 source with the same target gives 0.5, and a 125x125 copy.
		float rateX = (float) bmpWidth / (float) width;
		float rateY = (float) bmpHeight / (float) height;
		float rate = 1.0f;
		if (rateX > 1 || rateY > 1) {
			rate = rateX < rateY ? rateY : rateX;
		} else if (rateX < 1 || rateY < 1) {
			rate = rateX < rateY ? rateX : rateY;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(rate, rate);
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,
				matrix, true);
		return newbmp;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageStart(mPageName); // 统计页面
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageEnd(mPageName);
			MobclickAgent.onPause(this);
		}
	}
}
