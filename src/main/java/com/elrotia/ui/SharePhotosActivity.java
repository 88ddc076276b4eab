/*
 * Lets the user shoot a photo through a live camera preview, cut out the part of the frame lying
 * under the on-screen circle, and save it before moving on to ShareRecordActivity. openCamera
 * opens the camera on a worker thread, and CameraInterface then calls cameraHasOpened, which
 * starts the preview on the surface. A shutter press takes a picture; the callback decodes,
 * rotates, crops, scales and saves it, then switches the screen from shooting to review. From
 * review the user can retake, which reopens the camera and clears the stored selection, or
 * confirm. Confirming forwards the subject extras plus the values ShareRecordActivity returned
 * under request code 100.
 */
package com.elrotia.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.manager.ActivityManager;
import com.elrotia.utils.CamParaUtil;
import com.elrotia.utils.CameraInterface;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.StringUtils;
import com.elrotia.view.CameraSurfaceView;

/**
 * 拍照分享活动
 */
public class SharePhotosActivity extends BaseActivity implements CameraInterface.CamOpenOverCallback {
	private String mPageName = "SharePhotosActivity";
	private SharePhotosActivity context;
	private CameraSurfaceView camera_surface;
	private ImageView iv_camera_button, iv_again, iv_ok, iv_circle;
	private BitmapDrawable bd;
	private CameraInterface mCameraInterface;
	private String subjectid, subjectName, pokName, title, subtitle, nikename;
	protected Bitmap bitmap;
	private TextView tv_cf_cloud;
	private ImageView iv_back_pok;
	/**
	 * Holds -1 until init stores the screen ratio, which cameraHasOpened then passes to
	 * doStartPreview.
	 */
	private float previewRate = -1f;
	/**
	 * These come back from ShareRecordActivity in onActivityResult and are sent forward again on
	 * confirm; a retake resets them to 0 and longChieck to -1, the same defaults onActivityResult
	 * reads.
	 */
	private int downX, downY, endX, endY, longChieck;
	/** The recording's start and end, handed back by ShareRecordActivity with longChieck. */
	private long startTime, endTime;
	/**
	 * Cleared by the open thread when doOpenCamera throws. Nothing in this class sets it back to
	 * true, so once cleared the shutter button only shows the permission dialog.
	 */
	private boolean has_permission = true;// 是否有权限调用相机,默认有
	@Override
	protected void init() {
		setContentView(R.layout.activity_share_photo);
		context = this;
		previewRate = CamParaUtil.getScreenRate(this);// 屏幕宽高比
		subjectid = getIntent().getStringExtra("subjectid");
		subjectName = getIntent().getStringExtra("subjectName");
		pokName = getIntent().getStringExtra("pokName");
		title = getIntent().getStringExtra("title");
		subtitle = getIntent().getStringExtra("subtitle");
		nikename = SharedPreferencesUtils.getString(context, "nikename", "我家宝宝");
		// A missing preference and a stored empty string both end with the same default name.
		if (StringUtils.isEmpty(nikename)) {
			nikename = "我家宝宝";
		}
	}

	@Override
	protected void initView() {
		camera_surface = (CameraSurfaceView) findViewById(R.id.camera_surface);
		iv_back_pok = (ImageView) findViewById(R.id.iv_back_pok);
		iv_back_pok.setOnClickListener(this);
		tv_cf_cloud = (TextView) findViewById(R.id.tv_cf_cloud);
		iv_circle = (ImageView) findViewById(R.id.iv_circle);
		iv_camera_button = (ImageView) findViewById(R.id.iv_camera_button);
		iv_camera_button.setOnClickListener(this);
		iv_again = (ImageView) findViewById(R.id.iv_again);
		iv_again.setOnClickListener(this);
		iv_ok = (ImageView) findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(this);
	}
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.again_button);
		iv_again.setBackgroundDrawable(bd);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.ok_button);
		iv_ok.setBackgroundDrawable(bd);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.camera_button);
		iv_camera_button.setBackgroundDrawable(bd);
		tv_cf_cloud.setText(title);
		// Called last, so camera_surface is already bound when cameraHasOpened reads its holder.
		openCamera();
	}

	private void openCamera() {
		// Opening runs off the UI thread, and any exception from it is treated as a missing camera
		// permission. The dialog is shown through the handler because the handler was created on
		// the main thread.
		Thread openThread = new Thread() {
			@Override
			public void run() {
				try {
					CameraInterface.getInstance().doOpenCamera(SharePhotosActivity.this);
				} catch (Exception e) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("make", 1);// 1:没权限
					msg.setData(bundle);
					// onDestroy sets handler to null, so a failure that arrives after the activity
					// is gone posts nothing.
					if (handler != null) {
						handler.sendMessage(msg);
					}
					has_permission = false;
					e.printStackTrace();
				}
			}
		};
		openThread.start();
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The value is read through toString and parsed again. Only 1 shows the permission
			// dialog; any other value does nothing.
			int make = Integer.valueOf(bundle.get("make").toString());
			if (make == 1) {
				MyDialog.getInstance().showAlert(context, "请允许大嘴兔访问您的相机后重试", "我知道了", "您可以通过:设置-应用管理-大嘴兔-权限管理 去开启相机权限").show();
			} 
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retake: reopen the camera and clear the last selection so that a stale one is not
		// forwarded. Then restore the shooting controls and recycle the previous photo.
		case R.id.iv_again:
			MobclickAgent.onEvent(context, "1037");
			openCamera();
			downX = 0;
			downY = 0;
			endX = 0;
			endY = 0;
			longChieck = -1;
			iv_camera_button.setVisibility(View.VISIBLE);
			iv_circle.setVisibility(View.GONE);
			iv_ok.setVisibility(View.GONE);
			iv_again.setVisibility(View.GONE);
			camera_surface.setVisibility(View.VISIBLE);
			ImageUtils.bitmapRecycle(bitmap);
			break;
		case R.id.iv_back_pok:
			CameraInterface.getInstance().doStopCamera();
			ScreenSwitch.finish(context);
			break;
		// The camera is stopped before leaving. Request code 100 must match the case in
		// onActivityResult for the returned values to be picked up.
		case R.id.iv_ok:
			LogUtils.e("===subjectName==" + subjectName);
			CameraInterface.getInstance().doStopCamera();
			Bundle bundle = new Bundle();
			bundle.putString("subjectid", subjectid);
			bundle.putString("subjectName", subjectName);
			bundle.putString("pokName", pokName);
			bundle.putString("title", title);
			bundle.putString("subtitle", subtitle);
			bundle.putInt("downX", downX);
			bundle.putInt("downY", downY);
			bundle.putInt("endX", endX);
			bundle.putInt("endY", endY);
			bundle.putInt("longChieck", longChieck);
			bundle.putLong("startTime", startTime);
			bundle.putLong("endTime", endTime);
			ScreenSwitch.switchActivity(context, ShareRecordActivity.class, bundle, 100);
			break;
		case R.id.iv_camera_button:
			if(!has_permission){
				MyDialog.getInstance().showAlert(context, "请允许大嘴兔访问您的相机后重试", "我知道了", "您可以通过设置-应用管理-大嘴兔-权限管理 去开启相机权限").show();
			}else{
				mCameraInterface = CameraInterface.getInstance();
				mCameraInterface.doTakePicture(new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						// The camera is stopped only when data arrived; decoding needs no open
						// camera.
						Bitmap b = null;
					    if (data != null) {
					        b = BitmapFactory.decodeByteArray(data, 0, data.length);
					        mCameraInterface.doStopCamera();
					    }
					    if (b != null) {
					    	String path = "mnt/sdcard/wanxueb/share.jpg";
					    	// The frame is turned 90 degrees before cropping, so the
					    	// screen-to-bitmap mapping below is applied to the rotated image.
					    	Bitmap rotaBitmap = ImageUtils.getRotateBitmap(b, 90.0f);
					    	// Only the rotated copy is used from here on, so the decoded original
					    	// is freed at once.
					    	ImageUtils.bitmapRecycle(b);
					    	// The circle's on-screen position and size are scaled by the
					    	// bitmap-to-screen ratio on each axis. For example, on a 1080x1920
					    	// screen with a 1440x2560 bitmap, a 800x800 circle at (140, 400) maps
					    	// to a crop at (186, 533) of size 1066x1066.
					    	int[] location = new int[2];  
							iv_circle.getLocationOnScreen(location);
							float x = location[0];
							float y = location[1];
							float bitmapWidth = rotaBitmap.getWidth();
						    float bitmapHeight = rotaBitmap.getHeight();
							float circleWidth = iv_circle.getWidth();
							float circleHeight = iv_circle.getHeight();
							Point point = CamParaUtil.getScreenMetrics(context);
							x = x * (bitmapWidth / point.x);
							y = y * (bitmapHeight / point.y);
							int width = (int) (circleWidth / point.x * bitmapWidth);
							int height = (int) (circleHeight / point.y * bitmapHeight);
							Bitmap newBitmap = Bitmap.createBitmap(rotaBitmap, (int) x, (int) y, width, height);
							ImageUtils.bitmapRecycle(rotaBitmap);
							// The field keeps the final image for display; it is recycled on
							// retake and in onDestroy.
							bitmap = ImageUtils.zoomImage(newBitmap, 600, 600);
							ImageUtils.bitmapRecycle(newBitmap);
							boolean isSuccess = ImageUtils.saveBitmap(bitmap, path);
							// The screen switches to the review state only after the file is
							// written. If the save fails, the shooting controls stay visible.
							// The camera is then opened again for another shot.
							if(isSuccess){
								camera_surface.setVisibility(View.GONE);
								iv_circle.setVisibility(View.VISIBLE);
								iv_ok.setVisibility(View.VISIBLE);
								iv_again.setVisibility(View.VISIBLE);
								iv_camera_button.setVisibility(View.GONE);
								iv_circle.setImageBitmap(bitmap);
							} else {
								openCamera();
							}
					    } else if (data != null) {
					    	// 数据无法解码：重新打开相机，可以再拍
					    	openCamera();
					    }
					    // Cleared after every shot; the next shutter press fetches the instance
					    // again.
					    mCameraInterface = null;
					}
				});
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// A null Intent keeps the previous values, so backing out of ShareRecordActivity
			// without a result changes nothing.
			if(data != null){
				downX = data.getIntExtra("downX", 0);
				downY = data.getIntExtra("downY", 0);
				endX = data.getIntExtra("endX", 0);
				endY = data.getIntExtra("endY", 0);
				longChieck = data.getIntExtra("longChieck", -1);
				startTime = data.getLongExtra("startTime", 0);
				endTime = data.getLongExtra("endTime", 0);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the camera and frees the photo; clearing handler stops late open failures from
		// posting messages.
		CameraInterface.getInstance().doStopCamera();
		ImageUtils.bitmapRecycle(bitmap);
		bd = null;
		if (handler != null) {
			handler = null;
		}
		ActivityManager.finishActivity(SharePhotosActivity.class);
	}
	@Override
	public void cameraHasOpened() {
		SurfaceHolder holder = camera_surface.getSurfaceHolder();
		// 开启预览
		CameraInterface.getInstance().doStartPreview(holder, previewRate);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics are recorded only while the application-wide flag is on; onPause mirrors
		// this check.
		if(BaseApplication.isOpenUmeng){
			MobclickAgent.onPageStart(mPageName); // 统计页面
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(BaseApplication.isOpenUmeng){
			MobclickAgent.onPageEnd(mPageName);
			MobclickAgent.onPause(this);
		}
	}
}
