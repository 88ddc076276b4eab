/*
 * Image helpers around BitmapFactory, Bitmap and Universal Image Loader. Decoding from a file
 * reads the bounds first, picks a power-of-two sample size, then decodes and optionally scales to
 * an exact size; saving picks PNG or JPEG from the file name. The display helpers pass URLs or
 * local files to the shared ImageLoader, and the four-slot attachment helpers set row and slot
 * visibility before filling the slots.
 */
package com.elrotia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrotia.R;
import com.elrotia.bean.Attachs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 图片的读取、缩放、保存与显示
 */
public class ImageUtils {

	/** 以省内存的方式读取资源图片 */
	public static BitmapDrawable readBitMapDrawable(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		// decodeStream returns null for data it cannot decode; the drawable then wraps a null
		// bitmap.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			LogUtils.e("====readBitMapDrawable===" + e);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/** 显示网络图片 */
	public static void loadImage(Context context, String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** 本地有缓存文件时显示本地文件，否则显示网络图片 */
	public static void loadImage(Context context, String localPath, String url, ImageView imageView,
			DisplayImageOptions options) {
		if (FileUtils.isExic(localPath)) {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(localPath), imageView, options);
		} else {
			ImageLoader.getInstance().displayImage(url, imageView, options);
		}
	}

	/** 显示网络图片，加载中和失败时显示 placeholder */
	public static void getImage(Context context, ImageView imageView, String url, Drawable placeholder) {
		// The same placeholder covers loading, an empty URL and failure; results are cached in
		// memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** 最多显示4张附件图片，没有图片时隐藏整行 */
	public static void FillImageFromNet(Context context, List<Attachs> attachs, LinearLayout ll_img,
			ImageView img0, ImageView img1, ImageView img2, ImageView img3, DisplayImageOptions options) {
		ImageView[] images = { img0, img1, img2, img3 };
		int count = showImages(attachs, ll_img, images);
		for (int i = 0; i < count; i++) {
			// Only the first count items are loaded, so a fifth attachment and beyond is never
			// shown.
			ImageLoader.getInstance().displayImage(attachs.get(i).path, images[i], options);
		}
	}

	/** 同 FillImageFromNet，但只显示默认图片（省流量） */
	public static void FillDefaultImage(Context context, List<Attachs> attachs, LinearLayout ll_img,
			ImageView img0, ImageView img1, ImageView img2, ImageView img3) {
		ImageView[] images = { img0, img1, img2, img3 };
		int count = showImages(attachs, ll_img, images);
		for (int i = 0; i < count; i++) {
			images[i].setImageResource(R.drawable.defalut);
		}
	}

	private static int showImages(List<Attachs> attachs, LinearLayout ll_img, ImageView[] images) {
		// Example: 2 attachments make the row visible, img0 and img1 visible and img2 and img3
		// gone; a null or empty list hides the row.
		int count = attachs == null ? 0 : Math.min(attachs.size(), images.length);
		ll_img.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		for (int i = 0; i < images.length; i++) {
			images[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
		}
		return count;
	}

	/** 按目标宽高取样读取图片 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight without allocating pixels; the second
		// pass decodes with the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int height = options.outHeight;
		int width = options.outWidth;
		// Doubles while halving again keeps both sides at or above the request. Example: 4000x3000
		// with request 1000x750 gives 2, then 4 (1000x750), and stops because 8 would give
		// 500x375.
		while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/** 读取图片并缩放到 w x h，文件不存在或不是图片时返回 null */
	public static Bitmap convertToBitmap(String path, int w, int h) {
		// Sampling only roughly reduces the size; createScaledBitmap then stretches or shrinks to
		// exactly w x h, without keeping the aspect ratio.
		Bitmap bitmap = decodeSampledBitmapFromFile(path, w, h);
		if (bitmap == null) {
			return null;
		}
		if (bitmap.getWidth() == w && bitmap.getHeight() == h) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// createScaledBitmap can return the source itself, and recycling it would then recycle the
		// result, so the source is recycled only when a new bitmap came back.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/** 旋转图片 */
	public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A rotation of 90 or 270 degrees swaps width and height; the input bitmap is not recycled
		// here, so the caller still owns it.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 缩放图片到 newWidth x newHeight */
	public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		// Example: 200x100 to 100x100 scales x by 0.5 and y by 1.0, so the aspect ratio changes.
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 回收图片 */
	public static void bitmapRecycle(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so repeated calls do nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** 保存为 JPEG，成功返回 true */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		// The format comes from write: a path ending in ".png" is saved as PNG, any other as JPEG.
		return write(new File(path), bitmap);
	}

	/**
	 * 保存图片（.png 文件存为 PNG，其余存为 JPEG）
	 * @param rotate 是否先旋转 degree 度
	 */
	public static void savePhoto(File file, Bitmap bitmap, boolean rotate, int degree) {
		// A degree of 0 skips the rotation and its extra bitmap; the success flag from write is
		// not returned.
		if (rotate && degree != 0) {
			bitmap = getRotateBitmap(bitmap, degree);
		}
		write(file, bitmap);
	}

	private static boolean write(File file, Bitmap bitmap) {
		// getAbsoluteFile gives a bare name like "a.jpg" a parent, the working directory, so
		// mkdirs still runs.
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// The extension check ignores case, so "photo.PNG" is saved as PNG.
				Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
						? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
				// Quality 100 is the highest JPEG quality, and PNG is lossless and ignores it;
				// compress returns false when encoding fails.
				return bitmap.compress(format, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtils.e("====保存图片失败===" + file + "===" + e);
			return false;
		}
	}
}
