/*
 * Wraps one shared android.hardware.Camera: doOpenCamera opens it, doStartPreview sets sizes and
 * starts drawing into a surface, doTakePicture captures only while that preview runs, and
 * doStopCamera releases it. The camera and the isPreviewing flag are the shared state, guarded by
 * the instance lock, so the calls must come in that order; without an open camera, preview and
 * capture do nothing.
 */
package com.elrotia.utils;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机（android.hardware.Camera）的打开、预览、拍照与关闭，全应用一个实例
 */
public class CameraInterface {
	/**
	 * Created lazily on the first getInstance call and never cleared, so every caller shares the
	 * same camera state.
	 */
	private static CameraInterface mCameraInterface;
	private Camera mCamera;
	/**
	 * True only after startPreview succeeded; doTakePicture checks it and doStopCamera resets it.
	 */
	private boolean isPreviewing;

	public interface CamOpenOverCallback {
		void cameraHasOpened();
	}

	public static synchronized CameraInterface getInstance() {
		if (mCameraInterface == null) {
			mCameraInterface = new CameraInterface();
		}
		return mCameraInterface;
	}

	/** 打开后置相机，成功后在本线程回调 cameraHasOpened；打不开（没有相机或没有权限）时抛出异常 */
	public void doOpenCamera(CamOpenOverCallback callback) {
		synchronized (this) {
			if (mCamera == null) {
				// Camera.open() without an id opens the first back-facing camera and returns null
				// when the device has none.
				mCamera = Camera.open();
			}
			if (mCamera == null) {
				throw new RuntimeException("没有可用的相机");
			}
		}
		// Runs outside the synchronized block, so the lock is not held while the callback runs.
		callback.cameraHasOpened();
	}

	/**
	 * 开始预览：预览和拍照尺寸选与屏幕宽高比 previewRate 最接近的（裁剪按屏幕比例换算），竖屏显示。
	 * 相机未打开时不做事；surface 还没建好时由 CameraSurfaceView 建好后再调一次。
	 */
	public synchronized void doStartPreview(SurfaceHolder holder, float previewRate) {
		if (mCamera == null) {
			return;
		}
		if (isPreviewing) {
			// Stopping first lets a second call, such as the one made after the surface is
			// created, reconfigure sizes from a stopped camera.
			mCamera.stopPreview();
			isPreviewing = false;
		}
		Camera.Parameters params = mCamera.getParameters();
		params.setPictureFormat(ImageFormat.JPEG);
		Camera.Size pictureSize = propSize(params.getSupportedPictureSizes(), previewRate);
		params.setPictureSize(pictureSize.width, pictureSize.height);
		Camera.Size previewSize = propSize(params.getSupportedPreviewSizes(), previewRate);
		params.setPreviewSize(previewSize.width, previewSize.height);
		mCamera.setParameters(params);
		// Rotates only the displayed preview by 90 degrees for a portrait screen; the captured
		// JPEG data is not rotated by this call.
		mCamera.setDisplayOrientation(90);
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			isPreviewing = true;
		} catch (IOException | RuntimeException e) {
			// On failure isPreviewing stays false, so a later doTakePicture does nothing.
			LogUtils.e("====相机预览失败===" + e);
		}
	}

	/** 拍照，JPEG 数据交给 jpegCallback；没有在预览时不拍 */
	public synchronized void doTakePicture(Camera.PictureCallback jpegCallback) {
		if (mCamera != null && isPreviewing) {
			mCamera.takePicture(null, null, jpegCallback);
		}
	}

	/** 停止预览并释放相机，已关闭时不做事 */
	public synchronized void doStopCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		isPreviewing = false;
	}

	/** 横向尺寸（宽 > 高）中宽高比与 rate 最接近的，比例相同取大的 */
	private static Camera.Size propSize(List<Camera.Size> sizes, float rate) {
		// sizes.get(0) seeds the search, so an empty list throws. Example with rate 1.78 (a
		// 1920x1080 screen): among 640x480 (1.33), 1280x720 (1.78) and 1920x1080 (1.78), both 16:9
		// sizes fall within 0.01, so the larger 1920x1080 wins.
		Camera.Size best = sizes.get(0);
		for (Camera.Size s : sizes) {
			float d = Math.abs((float) s.width / s.height - rate);
			float bestD = Math.abs((float) best.width / best.height - rate);
			// A size replaces the best only when it is closer by more than 0.01, or equally close
			// within 0.01 and larger in area.
			if (d < bestD - 0.01f || (Math.abs(d - bestD) <= 0.01f && s.width * s.height > best.width * best.height)) {
				best = s;
			}
		}
		return best;
	}
}
