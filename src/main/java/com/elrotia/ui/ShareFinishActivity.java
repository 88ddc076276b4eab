/*
 * Shows a finished share card: a photo whose mouth region is animated while a voice recording
 * plays, with buttons to share it to social platforms. init reads the intent and initData picks
 * one of three sources: local files from a fresh recording (isLast), a Specfile whose remote paths
 * are resolved through getFileDownloadPath, or a bare postcardid that getCard turns into a
 * Specfile before re-running initData. sendMessage decodes the photo and hands it to handler,
 * which builds the MouthView; play taps are ignored until that view exists. The loading dialog
 * diaLog is closed by whichever path finishes or fails, and clean releases the player, views and
 * bitmap.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.Attachs;
import com.elrotia.bean.Image;
import com.elrotia.bean.Line;
import com.elrotia.bean.Specfile;
import com.elrotia.bean.UserShareCards;
import com.elrotia.utils.FileUtils;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.MouthView;

import java.io.File;
import java.io.IOException;

/**
 * 分享录音分享制作完成
 * 
 */
public class ShareFinishActivity extends BaseActivity {
	
	/**
	 * Alias of this activity, used as the Context inside the anonymous callbacks.
	 */
	private ShareFinishActivity context;
	private LinearLayout ll_mouth;
	/**
	 * Decoded photo; handler replaces it with the bitmap from the message bundle, and clean
	 * recycles it.
	 */
	private Bitmap mbitBitmap;//图片
	private MouthView mouthView;
	/**
	 * Size of ll_mouth, read inside the runnable that handler posts, and used to scale line onto
	 * the screen.
	 */
	private float iv_width, iv_hight;//图片宽度
	private ImageView iv_mouth;//图片
	private BitmapDrawable bd;
	
	private ImageView iv_back_pok;
	private ImageView  iv_finish;
	private TextView tv_name;
	private TextView tv_desc;
	private ImageView iv_start_button;
	private ImageView iv_share_button;
	
	/**
	 * Mouth endpoints; handler treats them as coordinates in a 600 by 600 space.
	 */
	private Line line;
	private String photoPath;
	private String subjectName;/** 科目 语数外带师**/
	private String voicePath;//播放声音
	private String imagePath;
	private MediaPlayer mPlayer = null;
	/**
	 * True means the next tap on the start button begins playback; false means it stops it.
	 */
	private boolean isPlay = true;
	/**
	 * Share picker, created again on every share tap and nulled by clean.
	 */
	private Dialog showDialog;
	
	private String title;//评语标题
	private String subtitle;//评语
	private String postcardid;//后台制作的id
	private String nikename;//昵称
	/**
	 * Selects the local-file branch in initData, autoplay once the mouth view is built, and
	 * showing iv_finish when playback stops.
	 */
	private boolean isLast;//是否是制作生成的
	/**
	 * Loading dialog shown in init; every branch of initData and every request failure must
	 * dismiss it, or it stays on screen.
	 */
	private Dialog diaLog;
	private String mPageName = "ShareFinishActivity";
	
	/**
	 * Comes from the intent, or is filled in by getCard.
	 */
	private Specfile specfile;
	
	@Override
	protected void init() {
		setContentView(R.layout.activity_share_finish);
		context = this;
		diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		diaLog.show();
		subjectName = getIntent().getStringExtra("subjectName");
		isLast = getIntent().getBooleanExtra("isLast", false);
		postcardid = getIntent().getStringExtra("postcardid");
		title = getIntent().getStringExtra("title");
		subtitle = getIntent().getStringExtra("subtitle");
		line = (Line) getIntent().getExtras().get("line");
		imagePath = getIntent().getStringExtra("imagePath");
		voicePath = getIntent().getStringExtra("voidePath");
		specfile = (Specfile) getIntent().getExtras().get("specfile");
		nikename = SharedPreferencesUtils.getString(context, "nikename", "我家宝宝");
		if(TextUtils.isEmpty(nikename)){
			nikename = "我家宝宝";
		}
		
	}

	@Override
	protected void initView() {
		iv_back_pok = (ImageView) findViewById(R.id.iv_back_pok);
		iv_back_pok.setOnClickListener(this);
		iv_finish = (ImageView) findViewById(R.id.iv_finish);
		iv_finish.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		iv_start_button = (ImageView) findViewById(R.id.iv_start_button);
		iv_start_button.setOnClickListener(this);
		iv_share_button = (ImageView) findViewById(R.id.iv_share_button);
		iv_share_button.setOnClickListener(this);
		ll_mouth = (LinearLayout) findViewById(R.id.ll_mouth);
		iv_mouth = (ImageView) findViewById(R.id.iv_mouth);
	}

	@Override
	protected void initData() {
		// getCard releases this player before re-entering initData, and the new call creates a
		// fresh one here.
		mPlayer = new MediaPlayer();
		// This branch reads the result of a fresh recording from fixed local files. Only the image
		// URL is fetched, so voicePath stays the local mp3.
		if(isLast){//剩余生成的
			try {
				// These fixed paths replace whatever photo and voice paths came in the intent.
				this.photoPath = "mnt/sdcard/wanxueb/share.jpg";
				this.voicePath = "mnt/sdcard/wanxueb/share.mp3";
				File postFile = new File("mnt/sdcard/wanxuebpostFile.json");
				String data = FileUtils.readTextFile(postFile);
				Gson gson = new Gson();
				// This local specfile shadows the field, which keeps its value from the intent.
				Specfile specfile = gson.fromJson(data, Specfile.class);
				// With isLast set, the img reply only records imagePath for sharing and downloads
				// nothing, because share.jpg is already on disk.
				getFileDownloadPath(specfile.image.path,"img");
				this.line = specfile.mouth.line;
				sendMessage();
			} catch (IOException e1) {
				if(diaLog.isShowing()){
					diaLog.dismiss();
				}
				e1.printStackTrace();
			}
		} else {
			if(specfile!=null){
				// The img reply sets imagePath and, if the photo is not yet cached at photoPath,
				// downloads it.
				getFileDownloadPath(specfile.image.path,"img");
				// The "voide" reply replaces voicePath with the remote URL and is the only success
				// path that closes the loading dialog. A failure of either request also closes it.
				getFileDownloadPath(specfile.audio.path,"voide");
				this.line = specfile.mouth.line;
				// Local cache path for the photo. The sendMessage call below only shows something
				// if the file is already there; otherwise downPhoto calls it again after the
				// download.
				this.photoPath = "mnt/sdcard/wanxueb/down/" + specfile.image.path;
				sendMessage();
				// These assignments run before tv_desc is set below, so the text shows the card's
				// own main title.
				if((specfile.data != null)){//藏宝页过来
					title = specfile.data.maintitle;
					subtitle = specfile.data.subtitle;
					LogUtils.e("===藏宝页过来==="+title+"==="+subtitle+"==specfile.image.path=="+specfile.image.path);
				}
			}else if(!TextUtils.isEmpty(postcardid)){
				// Asynchronous; on success it sets specfile and calls initData again, which then
				// takes the branch above.
				getCard();
			}else{
				if(diaLog.isShowing()){
					diaLog.dismiss();
				}
			}
		}
		// On re-entry from getCard, subjectName already holds the card's subject.
		tv_name.setText(subjectName);
		tv_desc.setText(title);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.start_button);
		iv_start_button.setBackgroundDrawable(bd);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.share_button);
		iv_share_button.setBackgroundDrawable(bd);
	}
	
	//加载图片并交给handler显示
	private void sendMessage() {
		// A null result, such as when the file is not yet downloaded, sends nothing, so a later
		// call must bring the image.
		mbitBitmap = ImageUtils.convertToBitmap(photoPath, 600, 600);
		LogUtils.e("====handlers==mbitBitmap==" + mbitBitmap);
		if (mbitBitmap != null) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("make", 1);
			bundle.putParcelable("mbitBitmap", mbitBitmap);
			msg.setData(bundle);
			// handler is nulled by clean, so a late call after clean posts nothing.
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}

	/** 获取声音和图片资源链接*/
	private void getFileDownloadPath(String filename, final String type) {

		// Request body names the stored file and leaves width and height empty.
		JsonObject data = new JsonObject();
		data.addProperty("filename", filename);
		data.addProperty("width", "");
		data.addProperty("height", "");
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETFILEDOWNLOADPATH, params,
				new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				Image bean = gson.fromJson(responseInfo.result, Image.class);
				Attachs attachs = bean.data;
				if (attachs != null) {
					// type chooses which field the reply fills: the audio URL for "voide", the
					// photo URL for "img".
					if (type.equals("voide")) {
						voicePath = attachs.path;
						if(diaLog.isShowing()){
							diaLog.dismiss();
						}
					} else if (type.equals("img")) {
						imagePath = attachs.path;
						// Skipped for isLast and when photoPath already exists, so a cached photo
						// is not fetched twice.
						if (!isLast && !FileUtils.isExic(photoPath)) {
							downPhoto();
						}
					}
					LogUtils.e("======获取七牛图片===="+attachs.path);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Either request failing closes the dialog, even while the other one is still
				// pending.
				LogUtils.e("==下载图片===失败==="+msg);
				if(diaLog.isShowing()){
					diaLog.dismiss();
				}
			}
		});
	}


	/** 列表打开的分享卡：图片下载到本地后再显示 */
	private void downPhoto() {
		// Saves the remote image at imagePath to photoPath; on success sendMessage can now decode
		// it. A failure is only logged.
		new XHttpUtils(context).downFileFromQiNiu(imagePath, photoPath, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				sendMessage();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("==下载图片===失败===" + msg);
			}
		});
	}

	/** 只有分享卡 id 时（apppostcard）：从用户的分享卡中取它的描述文件，再按列表打开的方式显示 */
	private void getCard() {
		// Looks the card up by postcardid and uses only the first entry of the reply.
		JsonObject data = new JsonObject();
		data.addProperty("key", postcardid);
		RequestParams params = XHttpUtils.getParameter("1", "20", "1", data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETSHARECARDS, params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserShareCards bean = new Gson().fromJson(responseInfo.result, UserShareCards.class);
				if (bean.data != null && !bean.data.isEmpty()) {
					final UserShareCards.UserShareCardsList card = bean.data.get(0);
					// The card's specfile field is a URL whose body is the Specfile JSON.
					XHttpUtils.getHttp(card.specfile, null, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// On success the subject is taken from the card, and initData runs
							// again with specfile set; a null parse, empty list or any failure
							// just closes the dialog.
							specfile = new Gson().fromJson(responseInfo.result, Specfile.class);
							if (specfile != null) {
								subjectName = card.subjectname;
								mPlayer.release();
								initData();
							} else if (diaLog.isShowing()) {
								diaLog.dismiss();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (diaLog.isShowing()) {
								diaLog.dismiss();
							}
						}
					});
				} else if (diaLog.isShowing()) {
					diaLog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("==分享卡===失败===" + msg);
				if (diaLog.isShowing()) {
					diaLog.dismiss();
				}
			}
		});
	}

	/** 播放录音 */
	private void onPlay() {
		
		// Toggles between playing and stopped, switching the button image, the mouth animation and
		// the visibility of ll_mouth together.
		if(isPlay){
			isPlay = false;
			ll_mouth.setVisibility(View.VISIBLE);
			mouthView.startAnim();
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.stop_button);
			iv_start_button.setBackgroundDrawable(bd);
			try {
				LogUtils.e("==播放==="+voicePath);
				// The player is reset and prepared from voicePath only when idle, so a tap during
				// playback does not restart it.
				if (!mPlayer.isPlaying()) {
					mPlayer.reset();
					mPlayer.setDataSource(voicePath);
					mPlayer.prepare();
					// Returns the screen to its idle state when the recording ends, the same steps
					// as the stop branch below.
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlay = true;
							LogUtils.e("==播放完成==");
							mouthView.stopAnim();
							ll_mouth.setVisibility(View.GONE);
							mPlayer.stop();
							bd = ImageUtils.readBitMapDrawable(context, R.drawable.start_button);
							iv_start_button.setBackgroundDrawable(bd);
							if (isLast) {//剩余生成的
								iv_finish.setVisibility(View.VISIBLE);
							}
						}
					});
					mPlayer.start();
				}
			} catch (Exception e) {
				// A bad or missing voicePath fails in setDataSource or prepare and is only
				// printed; the UI has already switched to the playing state, so the next tap runs
				// the stop branch.
				e.printStackTrace();
			}
		}else {
			isPlay = true;
			mPlayer.stop();
			mouthView.stopAnim();
			ll_mouth.setVisibility(View.GONE);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.start_button);
			iv_start_button.setBackgroundDrawable(bd);
			if (isLast) {//剩余生成的
				iv_finish.setVisibility(View.VISIBLE);
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		// Handles both the activity's buttons and the share dialog's icons, because
		// showShareDialog registers this activity as their listener.
		switch (v.getId()) {
		case R.id.iv_back_pok:
			ScreenSwitch.finish(context);
			break;
		// mouthView is null until handler builds it, so taps before then do nothing.
		case R.id.iv_start_button://播放录音
			if(mouthView!=null){
				MobclickAgent.onEvent(context, "1040");
				onPlay();
			}
			break;
		case R.id.iv_share_button://分享
			MobclickAgent.onEvent(context, "1039");
			// Playback is stopped before the picker opens; isPlay is left unchanged.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
				if(isLast){
					bd = ImageUtils.readBitMapDrawable(context, R.drawable.start_button);
					iv_start_button.setBackgroundDrawable(bd);
				}
			}
			showShareDialog();
			break;

		case R.id.iv_wechat://微信
			MobclickAgent.onEvent(context, "1041");
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.iv_friend_moment://朋友圈
			MobclickAgent.onEvent(context, "1042");
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.iv_qq://qq好友
			MobclickAgent.onEvent(context, "1043");
			share(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_weibo://新浪微博
			MobclickAgent.onEvent(context, "1044");
			share(SHARE_MEDIA.SINA);
			break;
			
		case R.id.iv_finish://剩余生成的制作完成
			// clean runs first, then the recording screen, the photo editing screen and this
			// screen are closed through the activity manager.
			clean();
			LogUtils.e("====点击了=完成==");
			BaseApplication.getApplication().getActivityManager(). finishActivity(ShareRecordActivity.class);//把之前的录音页面关闭
			BaseApplication.getApplication().getActivityManager(). finishActivity(SharePhotosActivity.class);//图片简单编辑页面也要关闭
			BaseApplication.getApplication().getActivityManager(). finishActivity(ShareFinishActivity.class);//生成完成也要关闭
			break;
		}
	}
	
	/**
	 * imagePath holds the remote image URL from getFileDownloadPath, and the card link is built
	 * from postcardid. After launching the share, the picker closes and playback and animation are
	 * reset to idle.
	 */
	private void share(SHARE_MEDIA platform){
		UMImage image = new UMImage(this, imagePath);//网络图片
		String shareUrl = "http://m.postcard.example:80/post/showpost?postcardid=" + postcardid;
		new ShareAction(this).setPlatform(platform).setCallback(umShareListener)
		.withText(subtitle)
		.withTitle(title)
		.withTargetUrl(shareUrl)
		.withMedia(image)
		.share();
		// share is reached only from the picker's icons, so showDialog is set at this point.
		showDialog.dismiss();
		if (mouthView != null) {
			mouthView.stopAnim();
		}
		ll_mouth.setVisibility(View.GONE);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.start_button);
		iv_start_button.setBackgroundDrawable(bd);
		isPlay = true;
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
			if(isLast){
			iv_finish.setVisibility(View.VISIBLE);
			}
		}
		
		LogUtils.e("==="+"http"+"="+shareUrl);
	}
	
	//分享dialog
	private void showShareDialog() {
		// A new dialog is built on every call, so the listeners always point at freshly inflated
		// views.
		showDialog = new Dialog(context,R.style.transparent);
		View view = UIUtils.inflate(R.layout.dialog_share);
		showDialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		showDialog.setFeatureDrawableAlpha(0, 0);
		ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
		iv_wechat.setOnClickListener(this);
		ImageView iv_friend_moment = (ImageView) view.findViewById(R.id.iv_friend_moment);
		iv_friend_moment.setOnClickListener(this);
		ImageView iv_qq = (ImageView) view.findViewById(R.id.iv_qq);
		iv_qq.setOnClickListener(this);
		ImageView iv_weibo = (ImageView) view.findViewById(R.id.iv_weibo);
		iv_weibo.setOnClickListener(this);
		ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog.dismiss();
			}
		});
		
		if(!showDialog.isShowing()){
			showDialog.show();
		}
	}
	
	/**
	 *友盟显示 
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(ShareFinishActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}
 
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ShareFinishActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}
 
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ShareFinishActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the share library receive the result from the platform screen it opened, so
		// umShareListener gets called.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	/**释放资源*/
	private void clean() {
		
		 // May run twice (finish tap, then onDestroy); the null checks keep the second pass from
		 // touching the released player or the cleared fields.
		 bd = null;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		
		if(mouthView!=null){
			mouthView.stopAnim();
			mouthView.cleanBitmap();
		}
		
		if(handler!=null){
			// Clearing the handler makes any later sendMessage call post nothing.
			handler = null;
		}
		
		if(showDialog!=null){
			showDialog = null;
		}
		ImageUtils.bitmapRecycle(mbitBitmap);
	}
	
	/**
	 * Takes the bitmap from the message, then posts to a new Handler on the same looper, so the
	 * work runs after messages already queued; there it reads ll_mouth's size.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			mbitBitmap = (Bitmap) data.get("mbitBitmap");
			Handler handler = new Handler();
			handler.post(new Runnable() {

				@Override
				public void run() {
					iv_width = ll_mouth.getWidth();
					iv_hight = ll_mouth.getHeight();
					iv_mouth.setImageBitmap(mbitBitmap);
					// Scale from the 600 space to the view. For ll_mouth at 900 by 1200, ex_w is
					// 1.5 and ex_h is 2, so a startX of 100 and startY of 250 become downX 150 and
					// downY 500.
					float ex_w = iv_width / 600;
					float ex_h = iv_hight / 600;

					int downX = (int) (line.startX * ex_w);
					int downY = (int) (line.startY * ex_h);
					int endX = (int) (line.endX * ex_w);
					int endY = (int) (line.endY * ex_h);

					// Each call adds another MouthView to ll_mouth and points mouthView at the
					// newest one.
					mouthView = new MouthView(context, mbitBitmap,
							(int) iv_width, (int) iv_hight, downX, downY, endX, endY);
					ll_mouth.addView(mouthView);
					// Kept hidden until onPlay makes it visible.
					ll_mouth.setVisibility(View.GONE);
					
					// A freshly made card plays at once, and in that branch only this point closes
					// the loading dialog.
					if (isLast) {//剩余生成的
						onPlay();
						if(diaLog.isShowing()){
							diaLog.dismiss();
						}
					}
				}
			});
			Log.e("mylog", "请求结果为-->" + mbitBitmap+ "----line.startX===" + line.endY);

		}

	};



	
	@Override
	public void onResume() {
		super.onResume();
		if (BaseApplication.isOpenUmeng) {
			// Page and session tracking run only while the application flag enables analytics;
			// onPause below mirrors it.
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
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.e("====onDestroy");
		// The activity is removed from the activity manager first, then clean releases its
		// resources.
		BaseApplication.getApplication().getActivityManager().  finishActivity(ShareFinishActivity.class);
		clean();
	}
}
