/*
 * Records a short voice clip for a line the user draws on a photo, plays it back with a mouth
 * animation, and uploads everything needed for a share card. The user draws a line on DrawLines
 * and holds the record button, and a 15-second countdown runs until release or expiry. Playback
 * then becomes available on the finish panel. The OK button runs a chain of uploads: the voice,
 * then the spec JSON, then the share-card request. A successful request opens ShareFinishActivity.
 * The photo upload starts on its own when the screen opens, and the touch listener, the handlers
 * and the upload callbacks coordinate through shared fields such as longChieck, time and the line
 * coordinates.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.Line;
import com.elrotia.bean.OtherInfo;
import com.elrotia.bean.Specfile;
import com.elrotia.utils.FileUtils;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.DrawLines;
import com.elrotia.view.MouthView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Listens for long clicks on the record button, which start recording, and for DrawLines
 * callbacks, which report the line's start and end points. A separate touch listener stops the
 * recording on release.
 */
public class ShareRecordActivity extends BaseActivity implements View.OnLongClickListener, DrawLines.checkUpListener {

	private String mPageName = "ShareRecordActivity";
	private ShareRecordActivity context;
	private ImageView iv_record_anim, iv_record_button, iv_start_button, iv_back_pok, carrot_number_0, carrot_number_1, iv_again_button,
			iv_ok_button, iv_circle, iv_hand, iv_liner;
	private LinearLayout ll_number_bg, ll_finish, ll_mouth;
	private RelativeLayout rl_record;
	/**
	 * A value of -1 means no recording is in progress or the state was reset by the again button.
	 * The touch listener reacts only while the value is 0.
	 */
	private int longChieck = -1;// 0开始长按，1停止长按
	private long startTime;
	private long endTime;
	/**
	 * Seconds left on the countdown. onLongClick sets it to 15 and the countdown runnable
	 * decrements it once per tick.
	 */
	private int time;
	private Dialog diaLog;
	private String nikename;
	private String subjectid;
	private String subjectName;
	private String pokName;
	private String title;
	private String subtitle;
	private TextView tv_desc;
	private MouthView mouthView;
	private DrawLines drawlin;
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder;
	private String mFileName;
	private String photoPath;
	private String postImageName;
	private String postVoiceName;
	private Bitmap mbitBitmap;
	/**
	 * True while playback is idle, so the start button plays the recording. False while it plays,
	 * so the button stops it.
	 */
	private boolean isPlay = true;
	/**
	 * Makes sure sound.m4a plays only after the first line drawn on this screen.
	 */
	private boolean isFirst = true;
	private int iv_width, iv_hight;
	/**
	 * down/end hold the line endpoints in view pixels as reported by DrawLines or passed in the
	 * intent. startX/startY are scaled copies.
	 */
	private int downX, downY, endX, endY, startX, startY;
	/**
	 * One shared drawable slot, reused for every background swap below.
	 */
	private BitmapDrawable bd;
	Handler animHandler = new Handler();
	/**
	 * Loops the hint hand across the guide line until getDown or onPause removes the callback.
	 */
	Runnable animRunnable = new Runnable() {
		private TranslateAnimation translateAnimation;

		@Override
		public void run() {
			// The hand slides from x 0.1 to the full width of iv_liner. iv_liner must already be
			// laid out, or its width is 0.
			translateAnimation = new TranslateAnimation(0.1f, iv_liner.getWidth(), 0, 0);
			translateAnimation.setDuration(2200);
			translateAnimation.setFillAfter(true);
			iv_hand.startAnimation(translateAnimation);
			// Reposting with the same 2200 ms as the animation's duration starts the next pass as
			// soon as the previous one ends.
			animHandler.postDelayed(this, 2200);
			LogUtils.e("====手勢動畫====");
		}
	};

	Handler handler = new Handler();
	/**
	 * Each tick runs one second after the last and shows the tens and units digits of time, then
	 * decrements it. Starting from 15, the ticks show 15 down to 0, which is 16 ticks. On the next
	 * tick time is -1, so recording stops and the runnable is not reposted.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 切换背景
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.black_anim);
			iv_record_anim.startAnimation(animation);
			int digit = 0;
			LogUtils.e("===time===" + time + "===digit===" + digit);
			// When the countdown expires, this path stops the recording. It is the same stop that
			// a finger release triggers.
			if (time < 0) {
				stopVoice();
				handler.removeCallbacks(runnable);
				return;
			} else {
				// Below 10 the tens image is hidden and time itself is the units digit. For
				// example, 12 keeps the tens image and gives a units digit of 12 % 10 = 2. The
				// tens image is only ever set to number_1 in onLongClick, which is enough because
				// time never exceeds 15.
				if (time < 10) {
					carrot_number_0.setVisibility(View.GONE);
					digit = time;
				} else {
					carrot_number_0.setVisibility(View.VISIBLE);
					digit = time % 10;
				}
				LogUtils.e("===time===" + time + "===digit===" + digit);
				switch (digit) {
					case 0:
						bd = ImageUtils.readBitMapDrawable(context, R.drawable.number_0);
						break;
					case 1:
						bd = ImageUtils.readBitMapDrawable(context, R.drawable.number_1);
						break;
					case 2:
						bd = ImageUtils.readBitMapDrawable(context, R.drawable.number_2);
						break;
					case 3:
						bd = ImageUtils.readBitMapDrawable(context, R.drawable.number_3);
						break;
					case 4:
						bd = ImageUtils.readBitMapDrawable(context, R.drawable.number_4);
						break;
					case 5:
						bd = ImageUtils.readBitMapDrawable(context, R.drawable.number_5);
						break;
					case 6:
						bd = ImageUtils.readBitMapDrawable(context, R.drawable.number_6);
						break;
					case 7:
						bd = ImageUtils.readBitMapDrawable(context, R.drawable.number_7);
						break;
					case 8:
						bd = ImageUtils.readBitMapDrawable(context, R.drawable.number_8);
						break;
					case 9:
						bd = ImageUtils.readBitMapDrawable(context, R.drawable.number_9);
						break;

				}
				// If the digit somehow matched no case, bd would keep its previous drawable.
				carrot_number_1.setBackgroundDrawable(bd);
				time--;
			}
			handler.postDelayed(this, 1000);

		}
	};

	/**
	 * Receives the 600x600 photo bitmap after a recording ends or when the screen opens already
	 * finished. It then builds the MouthView that animates during playback.
	 */
	Handler mouthHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			mbitBitmap = (Bitmap) data.get("mbitBitmap");
			LogUtils.e("==mbitBitmap===" + mbitBitmap);
			// 布局完成后再取嘴巴区域的宽高
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					iv_width = ll_mouth.getWidth();
					iv_hight = ll_mouth.getHeight();
					LogUtils.e("===iv_width===" + iv_width + "====iv_hight==" + iv_hight);
					// The posted runnable runs after the pending layout pass, so ll_mouth has real
					// dimensions here. The view gets the bitmap, those dimensions and the line
					// endpoints.
					mouthView = new MouthView(context, mbitBitmap, iv_width, iv_hight, downX, downY, endX, endY);
					ll_mouth.addView(mouthView);
					// The mouth area stays hidden until onPlay shows it. The start button works
					// only once this view exists.
					ll_mouth.setVisibility(View.GONE);
				}
			});
			Log.e("mylog", "请求结果为-->" + mbitBitmap + "----line.startX===" + endY);
		}
	};

	@Override
	protected void init() {
		setContentView(R.layout.activity_share_record);
		context = this;
		Config.OpenEditor = false;
		subjectid = getIntent().getStringExtra("subjectid");
		subjectName = getIntent().getStringExtra("subjectName");
		pokName = getIntent().getStringExtra("pokName");
		title = getIntent().getStringExtra("title");
		subtitle = getIntent().getStringExtra("subtitle");
		downX = getIntent().getIntExtra("downX", 0);
		downY = getIntent().getIntExtra("downY", 0);
		endX = getIntent().getIntExtra("endX", 0);
		endY = getIntent().getIntExtra("endY", 0);
		longChieck = getIntent().getIntExtra("longChieck", -1);
		startTime = getIntent().getLongExtra("startTime", 0);
		endTime = getIntent().getLongExtra("endTime", 0);
		// The default nickname is used both when nothing is stored and when the stored value is an
		// empty string.
		nikename = SharedPreferencesUtils.getString(context, "nikename", "我家宝宝");
		if (TextUtils.isEmpty(nikename)) {
			nikename = "我家宝宝";
		}
		LogUtils.e("===subjectName==" + subjectName);
	}

	@Override
	protected void initView() {
		iv_back_pok = (ImageView) findViewById(R.id.iv_back_pok);
		iv_back_pok.setOnClickListener(this);
		iv_record_anim = (ImageView) findViewById(R.id.iv_record_anim);
		iv_record_button = (ImageView) findViewById(R.id.iv_record_button);
		iv_record_button.setOnLongClickListener(this);
		iv_record_button.setOnTouchListener(new MyClickListener());
		ll_number_bg = (LinearLayout) findViewById(R.id.ll_number_bg);
		carrot_number_0 = (ImageView) findViewById(R.id.carrot_number_0);
		carrot_number_1 = (ImageView) findViewById(R.id.carrot_number_1);
		iv_ok_button = (ImageView) findViewById(R.id.iv_ok_button);
		iv_ok_button.setOnClickListener(this);
		rl_record = (RelativeLayout) findViewById(R.id.rl_record);
		ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
		iv_start_button = (ImageView) findViewById(R.id.iv_start_button);
		iv_start_button.setOnClickListener(this);
		iv_again_button = (ImageView) findViewById(R.id.iv_again_button);
		iv_again_button.setOnClickListener(this);
		iv_circle = (ImageView) findViewById(R.id.iv_circle);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		iv_hand = (ImageView) findViewById(R.id.iv_hand);
		iv_liner = (ImageView) findViewById(R.id.iv_liner);
		drawlin = (DrawLines) findViewById(R.id.drawlin);
		drawlin.setOncheckUpListener(this);
		ll_mouth = (LinearLayout) findViewById(R.id.ll_mouth);

	}

	@Override
	protected void initData() {
		mPlayer = new MediaPlayer();
		// The recorder writes to mFileName and the upload in onClick reads the same literal path.
		// Both paths must be changed together.
		photoPath = "mnt/sdcard/wanxueb/share.jpg";
		mFileName = "mnt/sdcard/wanxueb/share.mp3";
		String imageUrl = ImageDownloader.Scheme.FILE.wrap(photoPath);
		ImageLoader.getInstance().displayImage(imageUrl, iv_circle);
		// A value of 1 from the intent opens the screen directly on the finish panel. The mouth
		// view is rebuilt from the saved photo, so playback works without recording again.
		if (longChieck == 1) {
			ll_number_bg.setVisibility(View.GONE);
			ll_finish.setVisibility(View.VISIBLE);
			rl_record.setVisibility(View.GONE);
			iv_liner.setVisibility(View.GONE);
			iv_hand.setVisibility(View.GONE);
			mbitBitmap = ImageUtils.convertToBitmap(photoPath, 600, 600);
			if (mbitBitmap != null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("make", 1);
				bundle.putParcelable("mbitBitmap", mbitBitmap);
				msg.setData(bundle);
				if (mouthHandler != null) {
					mouthHandler.sendMessage(msg);
				}
			}
		} else {
			// 没有范围动画
			if (downX == 0 && endX == 0) {
				// When no line was passed in, the hint hand loops and the bigmouth prompt plays
				// through the shared mPlayer.
				animHandler.post(animRunnable);
				UIUtils.getFromAssets(context, mPlayer, "subVoice/subVoice/bg/bigmouth.m4a");
			} else {
				// 手势画线
				drawlin.drawLine(downX, downY, endX, endY);
				// With a saved line, it is redrawn and the record button is shown ready, so the
				// hint is skipped.
				drawlin.setVisibility(View.VISIBLE);
				iv_liner.setVisibility(View.GONE);
				iv_hand.setVisibility(View.GONE);
				bd = ImageUtils.readBitMapDrawable(context, R.drawable.record_button);
				iv_record_button.setBackgroundDrawable(bd);
			}
		}
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.start_button);
		iv_start_button.setBackgroundDrawable(bd);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.ok_button);
		iv_ok_button.setBackgroundDrawable(bd);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.again_button);
		iv_again_button.setBackgroundDrawable(bd);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.t_click);
		iv_hand.setBackgroundDrawable(bd);
		tv_desc.setText(title);
		// 上传图片
		long time = System.currentTimeMillis();
		// The image upload starts as soon as the screen opens, independent of the voice. makeSpecFile
		// later refers to this name with the uid prefix.
		postImageName = time + "_" + subjectid + "_PostImg.jpg";
		postImage("mnt/sdcard/wanxueb/share.jpg", postImageName);
	}

	/**
	 * Hides the drawing layer and stamps startTime, which makeSpecFile later uses to compute the
	 * duration.
	 */
	private void startVoice() {
		drawlin.setVisibility(View.GONE);
		startTime = System.currentTimeMillis();
		try {
			File file = new File(mFileName).getParentFile();
			if (!file.exists()) {
				file.mkdirs();
			}
			// mRecorder is assigned before prepare(). If prepare or start throws, the field stays
			// non-null but is never started, and stopVoice's catch branch then releases it.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setAudioSamplingRate(44100);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setOutputFile(mFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			LogUtils.e("=====没有录音权限====");
		}
		LogUtils.e("===录音====");
	}

	/**
	 * On a normal stop, this method switches to the finish panel, records endTime and sends the
	 * photo bitmap to mouthHandler so the mouth view is built.
	 */
	private void stopVoice() {
		// The countdown expiry, ACTION_UP and ACTION_CANCEL call this method. Setting mRecorder to
		// null makes the second call a no-op.
		if (mRecorder != null) {
			try {
				LogUtils.e("=正常==停止录音===");
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
				carrot_number_0.setVisibility(View.GONE);
				ll_number_bg.setVisibility(View.GONE);
				ll_finish.setVisibility(View.VISIBLE);
				rl_record.setVisibility(View.GONE);
				endTime = System.currentTimeMillis();
				mbitBitmap = ImageUtils.convertToBitmap(photoPath, 600, 600);
				LogUtils.e("====handlers==mbitBitmap==" + mbitBitmap);
				if (mbitBitmap != null) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("make", 1);
					bundle.putParcelable("mbitBitmap", mbitBitmap);
					msg.setData(bundle);
					if (mouthHandler != null) {
						mouthHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				// If stop() throws, only the counter is hidden. The record panel stays visible and
				// the finish panel is not shown, so the user can record again.
				LogUtils.e("=异常==停止录音===");
				ll_number_bg.setVisibility(View.GONE);
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	/**
	 * 添加配置文件
	 * 
	 * @param data
	 */
	@SuppressWarnings("resource")
	private void postSpecFile(String data) {
		// Writes the spec JSON to a file and uploads it. The uploaded key is then handed to
		// setsharecard.
		DataOutputStream os = null;
		try {
			String fileNames = "postFile.json";
			File dir = new File("mnt/sdcard/wanxueb");
			if (!dir.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dir.mkdirs();
			}
			File postFile = new File("mnt/sdcard/wanxueb" + fileNames);
			os = new DataOutputStream(new FileOutputStream(postFile));
			// DataOutputStream over FileOutputStream does no buffering. The bytes are therefore in
			// the file before postFile starts, even though the stream is closed in finally, after
			// postFile returns.
			os.write(data.getBytes());
			if (os != null) {
				long time = System.currentTimeMillis();
				// The upload key is built as millis_subjectid_PostCfg.json, the same naming
				// pattern used for the image and voice keys.
				new XHttpUtils(context).postFile(null, postFile, time + "_" + subjectid + "_PostCfg.json", new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						LogUtils.e("key===" + key);
						LogUtils.e("=====文件上传===" + info.statusCode);
						// The card request is sent whatever the status code of this upload, using
						// the key it reports.
						setsharecard(key);
					}
				});
			}

		} catch (Exception e) {
			if (diaLog.isShowing()) {
				diaLog.dismiss();
			}
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 制作分享卡
	 * 
	 * @param key
	 */
	private void setsharecard(String key) {

		// Sends the share-card request with the card name, the uploaded spec key and the subject.
		// A response with a non-empty data.id moves on to ShareFinishActivity.
		JsonObject data = new JsonObject();
		data.addProperty("name", pokName);
		data.addProperty("specfile", key);
		data.addProperty("subjectid", subjectid);
		data.addProperty("subjectname", subjectName);
		LogUtils.e("====主题名称==分享卡==" + subjectName);
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.SETSHARECARD, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				LogUtils.e("====制作分享卡===" + responseInfo.result);
				Gson gson = new Gson();
				OtherInfo bean = gson.fromJson(responseInfo.result, OtherInfo.class);
				// A successful HTTP response without an id closes the progress dialog and leaves
				// the user on this screen without a message.
				if (bean != null && bean.data != null && !TextUtils.isEmpty(bean.data.id)) {
					Bundle bundle = new Bundle();
					bundle.putString("subjectid", subjectid);
					bundle.putString("subjectName", subjectName);
					bundle.putString("pokName", pokName);
					bundle.putString("postcardid", bean.data.id);
					bundle.putString("title", title);
					bundle.putString("subtitle", subtitle);
					bundle.putBoolean("isLast", true);
					ScreenSwitch.switchActivity(context, ShareFinishActivity.class, bundle);
				}
				// diaLog was created by the OK button before the upload chain began, so it exists
				// in every callback of that chain.
				if (diaLog.isShowing()) {
					diaLog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(context, "制作分享卡失败");
				if (diaLog.isShowing()) {
					diaLog.dismiss();
				}
				LogUtils.e("====制作分享卡==失败=" + msg);
			}
		});
	}

	/**
	 * 上传文件
	 * 
	 * @param postPath
	 * @param key
	 */
	private void postVoice(String postPath, String key) {
		// The completion handler runs makeSpecFile when the upload succeeded; otherwise no card is made.
		new XHttpUtils(context).postFile(postPath, null, key, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				LogUtils.e("key===" + key);
				LogUtils.e("====录音上传成功===" + info.statusCode);
				// On a non-200 status the chain stops here: no spec file and no card request.
				if (info.statusCode != 200) {
					ToastUtils.show(context, "制作分享卡失败");
					diaLog.dismiss();
					return;
				}
				makeSpecFile();

			}
		});
	}

	/**
	 * 图片上传
	 * 
	 * @param postPath
	 * @param key
	 */
	private void postImage(String postPath, String key) {
		// The result is only logged. makeSpecFile uses postImageName whether or not this upload
		// finished.
		new XHttpUtils(context).postFile(postPath, null, key, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				LogUtils.e("key===" + key);
				LogUtils.e("====圖片上传成功===" + info.statusCode);

			}
		});
	}

	/**
	 * Builds the spec JSON for the card. It is called only after the voice upload completes, so
	 * postVoiceName, which the OK button sets, is already set here.
	 */
	private void makeSpecFile() {
		// If no uid is stored, the null default is concatenated into the paths below as the text
		// "null".
		String uid = SharedPreferencesUtils.getString(context, "uid", null);
		Specfile specfile = new Specfile();
		Specfile.Image specimage = new Specfile().new Image();
		Specfile.Audio specAudio = new Specfile().new Audio();
		Specfile.Mouth specMouth = new Specfile().new Mouth();
		Specfile.Data specdata = new Specfile().new Data();
		Line specLine = new Line();
		// The duration is the wall-clock time in milliseconds between startVoice and stopVoice.
		specfile.duration = (int) (endTime - startTime);
		specimage.path = uid + "_" + postImageName;
		specimage.type = "jpg";
		specimage.size = FileUtils.getFileSizes(photoPath, "b");// 长度
		specimage.width = 600;// 图片宽
		specimage.height = 600;// 图片高
		specAudio.path = uid + "_" + postVoiceName;
		specAudio.size = FileUtils.getFileSizes(mFileName, "b");// 长度
		specAudio.sample = 441000;// 采样率
		float iv_widths = ll_mouth.getWidth();// 控件宽高
		float iv_heights = ll_mouth.getHeight();
		// The line is mapped from the mouth area's pixels into the 600x600 image space. For
		// example, a 300-pixel-wide area gives ex_w = 2.0, so downX 120 becomes 240. The scaling
		// assumes ll_mouth has a non-zero size.
		float ex_w = 600f / iv_widths;// 扩大的比例
		float ex_h = 600f / iv_heights;// 扩大的比例
		startX = (int) (downX * ex_w);
		startY = (int) (downY * ex_h);
		specLine.startX = (int) (downX * ex_w);
		specLine.startY = (int) (downY * ex_h);
		specLine.endX = (int) (endX * ex_w);
		specLine.endY = (int) (endY * ex_h);
		specMouth.type = "line";
		specMouth.line = specLine;
		specdata.subid = subjectid;
		specdata.subname = subjectName;
		specdata.maintitle = title;
		specdata.subtitle = subtitle;
		specfile.image = specimage;// 图片
		specfile.audio = specAudio;// 音频
		specfile.mouth = specMouth;
		specfile.data = specdata;

		Gson gson = new Gson();
		String jsonString = gson.toJson(specfile);
		LogUtils.e("==文件==jsonString===" + jsonString);
		postSpecFile(jsonString);
	}

	/**
	 * Toggles playback of the recording together with the mouth animation. isPlay decides whether
	 * this press starts or stops.
	 */
	private void onPlay() {
		if (isPlay) {
			isPlay = false;
			ll_mouth.setVisibility(View.VISIBLE);
			mouthView.startAnim();

			bd = ImageUtils.readBitMapDrawable(context, R.drawable.stop_button);
			iv_start_button.setBackgroundDrawable(bd);
			try {
				LogUtils.e("==播放===" + mFileName);
				// mPlayer is also handed to UIUtils.getFromAssets for the prompt sounds. While the
				// player is busy, the reset/prepare block is skipped.
				if (!mPlayer.isPlaying()) {
					mPlayer.reset();
					mPlayer.setDataSource(mFileName);
					mPlayer.prepare();
					// When the clip ends on its own, this listener restores the idle state, the
					// same as pressing stop.
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlay = true;
							mPlayer.stop();
							bd = ImageUtils.readBitMapDrawable(context, R.drawable.start_button);
							iv_start_button.setBackgroundDrawable(bd);
							mouthView.stopAnim();
							ll_mouth.setVisibility(View.GONE);
						}
					});
					mPlayer.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// The manual stop branch mirrors the completion listener, so both ways of ending leave
			// the UI in the same state.
			isPlay = true;
			mPlayer.stop();
			mouthView.stopAnim();
			ll_mouth.setVisibility(View.GONE);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.start_button);
			iv_start_button.setBackgroundDrawable(bd);
		}
	}

	/**
	 * Ends a recording when the finger lifts or the gesture is cancelled. It acts only after
	 * onLongClick has set longChieck to 0.
	 */
	class MyClickListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 判断是否是点击事件的抬起
			if (ShareRecordActivity.this.longChieck == 0) {
				// UP and CANCEL are handled the same way: stop the countdown, stop the recorder
				// and mark the recording finished with 1.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (handler != null) {
							handler.removeCallbacks(runnable);
						}
						stopVoice();
						ShareRecordActivity.this.longChieck = 1;
						break;
					case MotionEvent.ACTION_CANCEL:
						if (handler != null) {
							handler.removeCallbacks(runnable);
						}
						stopVoice();
						ShareRecordActivity.this.longChieck = 1;
						break;
				}
			}
			// Returning false lets the button's own touch handling continue, and that handling is
			// what detects the long click.
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Packs the line, recording state and timestamps under the same extra keys that init
			// reads, then hands them to ScreenSwitch.finish.
			case R.id.iv_back_pok:
				Intent intent = new Intent();
				intent.putExtra("downX", downX);
				intent.putExtra("downY", downY);
				intent.putExtra("endX", endX);
				intent.putExtra("endY", endY);
				intent.putExtra("longChieck", longChieck);
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				ScreenSwitch.finish(context, intent, 100);
				break;
			case R.id.iv_start_button:
				// mouthView is null until mouthHandler has built it, so presses before that do
				// nothing.
				if (mouthView != null) {
					onPlay();
				}
				break;
			// Returns to the recording panel with the drawn line still visible, and restarts the
			// hint animation.
			case R.id.iv_again_button:
				MobclickAgent.onEvent(context, "1038");
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				longChieck = -1;
				ll_finish.setVisibility(View.GONE);
				rl_record.setVisibility(View.VISIBLE);
				drawlin.setVisibility(View.VISIBLE);
				bd = ImageUtils.readBitMapDrawable(context, R.drawable.record_button);
				iv_record_button.setBackgroundDrawable(bd);
				// The view is detached and its bitmap cleared, but the field keeps the reference
				// until the next recording replaces it.
				if (mouthView != null) {
					mouthView.cleanBitmap();
					ll_mouth.removeView(mouthView);
				}
				if (animHandler != null) {
					animHandler.post(animRunnable);// 开始手势动画
				}
				break;
			// Starts the upload chain: voice, then spec file, then share card. The progress dialog
			// stays up until a callback in that chain dismisses it.
			case R.id.iv_ok_button:
				BaseApplication.setIsShare(true);
				diaLog = MyDialog.getInstance().getMyDialog(context, "制作中。。。");
				diaLog.show();
				startX = downX * (600 / iv_circle.getWidth());
				startY = downY * (600 / iv_circle.getHeight());
				// 上传文件
				long time = System.currentTimeMillis();
				// The name is stored in a field because makeSpecFile writes it into the spec after the
				// upload completes.
				postVoiceName = time + "_" + subjectid + "_PostSound.mp3";
				postVoice("mnt/sdcard/wanxueb/share.mp3", postVoiceName);
				if (mouthView != null) {
					mouthView.stopAnim();
				}
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Setting 0 arms MyClickListener so that the release of this same press stops the
		// recording.
		longChieck = 0;
		// The runnable is queued on this thread and runs only after this method returns. time is
		// therefore already 15 on the first tick.
		handler.post(runnable);
		time = 15;
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		carrot_number_0.setVisibility(View.VISIBLE);
		ll_number_bg.setVisibility(View.VISIBLE);
		// Only the tens image is set here, to 1, because the countdown starts at 15.
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.number_1);
		carrot_number_0.setBackgroundDrawable(bd);
		startVoice();
		// Returning true consumes the long click, so no click event follows on release.
		return true;
	}

	@Override
	public void getUp(int x, int y, int endX, int endY) {
		this.endX = endX;
		this.endY = endY;
		downX = x;
		downY = y;
		iv_record_anim.setVisibility(View.VISIBLE);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.record_button);
		iv_record_button.setBackgroundDrawable(bd);
		// The sound prompt plays only after the first line, not on redraws.
		if (isFirst) {
			UIUtils.getFromAssets(context, mPlayer, "subVoice/subVoice/bg/sound.m4a");
			isFirst = false;
		}

	}

	@Override
	public void getDown() {
		LogUtils.e("====點解了======");
		iv_liner.setBackgroundDrawable(null);
		iv_liner.setVisibility(View.GONE);
		iv_hand.setVisibility(View.GONE);
		iv_hand.setBackgroundResource(0);
		if (animHandler != null) {
			animHandler.removeCallbacks(animRunnable);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageStart(mPageName);
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both loops are cancelled here so they stop posting while the activity is paused.
		if (animHandler != null) {
			animHandler.removeCallbacks(animRunnable);
		}
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPageEnd(mPageName);
			MobclickAgent.onPause(this);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Releases the player, the recorder and the bitmaps.
		super.onDestroy();
		BaseApplication.getApplication().getActivityManager().finishActivity(ShareRecordActivity.class);
		LogUtils.e("====录音==onDestroy");
		ImageUtils.bitmapRecycle(mbitBitmap);
		bd = null;
		// Clearing the handler fields is why the touch listener and the click handlers check them
		// for null before use.
		if (animHandler != null) {
			animHandler = null;
		}
		if (handler != null) {
			handler = null;
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}

		if (mouthView != null) {
			mouthView.cleanBitmap();
		}
		if (mouthHandler != null) {
			mouthHandler = null;
		}
		drawlin.cleanRecycle();
	}

}
