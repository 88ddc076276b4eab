/*
 * A bottom-sheet chooser whose option labels and actions depend on the "style" extra: reply or
 * report for a comment, camera or gallery for an avatar, boy or girl for gender, or four report
 * categories. init reads the intent extras, initView binds the option views and initData relabels
 * them. onClick sends each option to proceThree or proceFour, which finish with a result, post a
 * report or start another activity. onActivityResult sends a gallery pick or avatar camera shot
 * through TailorActivity for cropping and returns the scaled bitmap. Topic photos instead have
 * their file path appended to listItem, and the list is returned. The style field is shared state:
 * choosing report on a comment switches it to "举报", so later taps are read as report categories.
 */
package com.elrotia.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SystemUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.XHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 选择头像、性别或举报类型的弹出界面
 */
public class SeleteImgActivity extends BaseActivity {
	private SeleteImgActivity context;
	private String mPageName = "SeleteImgActivity";
	private TextView tv_photo, tv_picture, tv_cancel, tv_one, tv_two;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult;
	 * MEDIA_CROP_PICTURE_CODE marks the return from PictureActivity.
	 */
	public static final int MEDIA_IMAGE_REQUEST_CODE = 100, // 手机相冊
			MEDIA_CAMERA_REQUEST_CODE = 200, // 拍照
			MEDIA_CROP_REQUEST_CODE = 300, // 裁剪
			MEDIA_CROP_PICTURE_CODE = 400; // 裁剪
	private LinearLayout ll_report;

	/**
	 * f is the one fixed avatar file, used both as camera output and as crop target; file is the
	 * new per-shot topic photo created in getPhoto.
	 */
	private File f, file;
	private Bitmap photo;
	/**
	 * Chooses between topic photos (a growing list of paths) and avatar (a single cropped bitmap).
	 */
	private boolean istopic;
	/**
	 * oid and type go into each report; every extra, tid and tname included, is also copied on to
	 * AskRelyActivity by proceThree.
	 */
	private String style, oid, type, tid, tname;
	private String topicPath = null;
	private String pic = "p.jpg";
	private String path; // 存储头像
	private int[] nSelStatus = new int[4];
	/**
	 * Paths of topic images chosen so far; received from the caller and returned with additions.
	 */
	private ArrayList<String> listItem;

	@Override
	protected void init() {
		setContentView(R.layout.tran_head);
		context = this;
		istopic = getIntent().getBooleanExtra("istopic", false);
		listItem = getIntent().getStringArrayListExtra("listItem");
		style = getIntent().getStringExtra("style");
		oid = getIntent().getStringExtra("oid");
		type = getIntent().getStringExtra("type");
		tid = getIntent().getStringExtra("tid");
		tname = getIntent().getStringExtra("tname");
	}

	@Override
	protected void initView() {
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_photo.setOnClickListener(this);
		tv_picture = (TextView) findViewById(R.id.tv_picture);
		tv_picture.setOnClickListener(this);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);

		ll_report = (LinearLayout) findViewById(R.id.ll_report);
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_one.setOnClickListener(this);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_two.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Creates the avatar file if absent; any failure is swallowed and f still points at the
		// path.
		path = "mnt/sdcard/wanxueb/head.png";
		try {
			f = new File(path);
			if (!f.exists()) {
				f.createNewFile();
			}
		} catch (Exception e) {
		}

		// The style extra must be present, since equals is called on it; a value matching none of
		// the four branches keeps the layout's own labels.
		if (style.equals("评论")) {
			tv_photo.setText("回复");
			tv_picture.setText("举报");
		} else if (style.equals("头像")) {
			tv_photo.setText("拍照");
			tv_picture.setText("从相册中选");
		} else if (style.equals("性别")) {
			tv_photo.setText("男孩");
			tv_picture.setText("女孩");
		} else if (style.equals("举报")) {
			ll_report.setVisibility(View.VISIBLE);
			tv_one.setText("广告");
			tv_two.setText("违反法律法规");
			tv_photo.setText("不友善信息");
			tv_picture.setText("其他");
		}

	}

	@Override
	public void onClick(View v) {

		Bundle bundle = null;
		switch (v.getId()) {
		// 广告
		case R.id.tv_one:
			// tv_one and tv_two are shown only in report mode; the report is posted and the sheet
			// closes without waiting for the response.
			LogUtils.e("====" + tv_one.getText().toString().trim());
			getReportFromNet(tv_one.getText().toString().trim());
			ScreenSwitch.finish_down_in_out(context);
			break;
		// 违反法律
		case R.id.tv_two:
			LogUtils.e("====" + tv_two.getText().toString().trim());
			getReportFromNet(tv_two.getText().toString().trim());
			ScreenSwitch.finish_down_in_out(context);
			break;
		case R.id.tv_photo:
			proceThree(bundle);
			break;
		case R.id.tv_picture:
			proceFour(bundle);
			break;
		case R.id.tv_cancel:
			ScreenSwitch.finish_down_in_out(context);
			break;
		}
	}

	// 处理第二个选项
	private void proceFour(Bundle bundle) {
		// For a comment this does not finish: it relabels all four options and sets style, so the
		// next tap goes through the report branches.
		if (style.equals("评论")) {
			// 切换到举报选项
			style = "举报";
			ll_report.setVisibility(View.VISIBLE);
			tv_one.setText("广告");
			tv_two.setText("违反法律法规");
			tv_photo.setText("不友善信息");
			tv_picture.setText("其他");
		} else if (style.equals("头像")) {
			// 从相册中选
			if (!istopic) {
				getpicture();
			} else {
				// Topic mode hands the current list to PictureActivity; its returned list is
				// handled under MEDIA_CROP_PICTURE_CODE.
				bundle = new Bundle();
				bundle.putStringArrayList("listItem", listItem);
				ScreenSwitch.switchActivity_down_in_out(context, PictureActivity.class, bundle, MEDIA_CROP_PICTURE_CODE);
			}
		} else if (style.equals("性别")) {
			Intent intent = new Intent();
			intent.putExtra("sex", "女");
			// Girl returns result code 1 and boy returns 0, so the caller can tell them apart by
			// code as well as by the "sex" extra.
			ScreenSwitch.finish_down_in_out(context, intent, 1);
		} else if (style.equals("举报")) {
			// 其他
			LogUtils.e("====" + tv_picture.getText().toString().trim());
			getReportFromNet(tv_picture.getText().toString().trim());
			ScreenSwitch.finish_down_in_out(context);
		}
	}

	// 处理第一个选项
	private void proceThree(Bundle bundle) {
		if (style.equals("评论")) {
			// 回复：回复界面的结果交给打开本界面的评论列表
			Intent intent = new Intent(context, AskRelyActivity.class);
			// Copies every extra this sheet received, such as oid, tid and tname, then overrides
			// style with "回复".
			intent.putExtras(getIntent());
			intent.putExtra("style", "回复");
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			ScreenSwitch.finish_down_in_out(context);
		} else if (style.equals("头像")) {
			// 照相
			boolean isopengps = SystemUtils.isOPenGps(context);
			if (!isopengps) {
				SystemUtils.openGPS(context);
			}
			LogUtils.e("gps=====" + SystemUtils.isOPenGps(context));

			getPhoto();
		} else if (style.equals("性别")) {
			// 男孩
			Intent intent = new Intent();
			intent.putExtra("sex", "男");
			ScreenSwitch.finish_down_in_out(context, intent, 0);
		} else if (style.equals("举报")) {

			// 不友善信息
			LogUtils.e("====" + tv_photo.getText().toString().trim());
			getReportFromNet(tv_photo.getText().toString().trim());
			ScreenSwitch.finish_down_in_out(context);
		}
	}

	/**
	 * 提交举报内容
	 */
	private void getReportFromNet(String content) {
		JsonObject data = new JsonObject();
		// The tapped label text is sent under the key "context", alongside the target oid and
		// type.
		data.addProperty("oid", oid);
		data.addProperty("type", type);
		data.addProperty("context", content);
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		XHttpUtils xHttpUtils = new XHttpUtils(context);
		// The callbacks only log or toast, because the sheet is already finishing when they run.
		xHttpUtils.getHttpToken(HttpRequest.HttpMethod.POST, Constants.INFORM, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				LogUtils.e("===举报===" + json);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(context, "系统繁忙，请稍候再试");
				LogUtils.e("===举报===" + error.getExceptionCode() + "=====msg===" + msg);
			}
		});

	}

	/**
	 * 拍照
	 */
	public void getPhoto() {
		// Topic photos go to a new file under /elrotia/, named by the current time, so earlier
		// shots in listItem are kept. Otherwise the camera overwrites the shared avatar file f.
		if (istopic) {
			String relativePath = "/elrotia/" + System.currentTimeMillis() + ".jpg";
			topicPath = Environment.getExternalStorageDirectory() + relativePath;
			file = new File(topicPath);
			try {
				// mkdirs creates the elrotia folder first; an IOException is only printed and the
				// camera is still started with that file as output.
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, MEDIA_CAMERA_REQUEST_CODE);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			startActivityForResult(intent, MEDIA_CAMERA_REQUEST_CODE);
		}
	}

	/**
	 * 取图库图
	 * 
	 */
	public void getpicture() {
		// Picks from the external image store; the returned content URI is turned into a file path
		// by getPath.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, MEDIA_IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result is ignored, and the sheet stays open.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 裁剪
		case MEDIA_CROP_REQUEST_CODE:
			// TailorActivity wrote the crop into f (its imagePath), which is decoded sampled
			// toward 45x45, saved back to f and returned as "photo" with result code 1.
			photo = ImageUtils.decodeSampledBitmapFromFile(f.getAbsolutePath(), 45, 45);
			ImageUtils.savePhoto(f, photo, false, 0);
			Intent intent = new Intent();
			intent.putExtra("photo", photo);
			ScreenSwitch.finish_down_in_out(context, intent, 1);
			break;
		// 选取图库图
		case MEDIA_IMAGE_REQUEST_CODE:
			if (data != null) {

				LogUtils.e("========相冊====" + data + "====" + data.getData());
				// An empty path, such as from a failed lookup, shows a toast and leaves the sheet
				// open for another choice.
				String path = getPath(data.getData());
				if (!TextUtils.isEmpty(path)) {
					Intent intent2 = new Intent(this, TailorActivity.class);
					// realPath is the picked source image and imagePath is f, which receives the
					// cropped output.
					intent2.putExtra("imagePath", f.getAbsolutePath());
					LogUtils.e("====data.getData()===" + data.getData());
					intent2.putExtra("realPath", path);
					intent2.putExtra("isGame", false);
					startActivityForResult(intent2, MEDIA_CROP_REQUEST_CODE);
				} else {
					ToastUtils.show(context, "请重新选择本地图片");
				}

			}
			break;
		// 拍照
		case MEDIA_CAMERA_REQUEST_CODE:
			if (istopic) {
				// The shot is downsampled toward 250x250 and saved over the same file before its
				// path is appended, so the caller gets a list one longer.
				photo = ImageUtils.decodeSampledBitmapFromFile(file.getAbsolutePath(), 250, 250);
				ImageUtils.savePhoto(file, photo, false, 0);
				listItem.add(file.getAbsolutePath());
				Intent intent2 = new Intent();
				intent2.putExtra("listItem", listItem);
				LogUtils.e("图片选择回来了" + listItem.size());
				ScreenSwitch.finish_down_in_out(context, intent2, 0);
			} else {
				Intent intent2 = new Intent(this, TailorActivity.class);
				intent2.putExtra("imagePath", f.getAbsolutePath());
				intent2.putExtra("isGame", false);
				startActivityForResult(intent2, MEDIA_CROP_REQUEST_CODE);
			}
			break;
		case MEDIA_CROP_PICTURE_CODE:
			// Takes the list PictureActivity returns, replacing the local one, and forwards it
			// with result code 0.
			listItem = (ArrayList<String>) data.getExtras().get("listItem");
			Intent intent3 = new Intent();
			intent3.putExtra("listItem", listItem);
			LogUtils.e("图片选择回来了" + listItem.size());
			ScreenSwitch.finish_down_in_out(context, intent3, 0);
			break;
		}
	}

	/**
	 * 根据相册图片获得路径
	 * 
	 * @param uri
	 * @return
	 */
	public String getPath(Uri uri) {
		// Returns null when uri is null or when the query or cursor read throws; otherwise it
		// returns the DATA column of the first row.
		String path = null;
		if (uri != null) {
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
				// 获得用户选择的图片的索引值
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				path = cursor.getString(column_index);

			} catch (Exception e) {
			}
		}
		return path;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking runs only when isOpenUmeng is set; onPageStart here pairs with
		// onPageEnd in onPause under the same mPageName.
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageStart(mPageName);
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
