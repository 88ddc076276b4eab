/*
 * Runs a tap-to-read game screen. Once the border layout has a measured size, it loads the first
 * game from the cached game-list JSON, shows its picture and sound, and places one tappable marker
 * at a time. Tapping a marker opens a dialog with that item's image or GIF, sound and description.
 * Closing the dialog with the finish button fills the next progress slot and places the next
 * marker, or shows the success screen after the last item. The elapsed time, the shared
 * MediaPlayer and the isProgress flag tie these steps together.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.GameData;
import com.elrotia.bean.Label;
import com.elrotia.bean.OtherInfo;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.FileUtils;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.LabelImageView;
import com.elrotia.view.SceneAnimation;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GameCheackReadActivity extends BaseActivity {
	/**
	 * Page name passed to Umeng page tracking in onResume and onPause.
	 */
	private String mPageName = "GameCheackReadActivity";
	private GameCheackReadActivity context;
	private LinearLayout ll_back, ll_number, ll_progress, ll_border_bg;
	private LabelImageView iv_content;
	private RelativeLayout rl_all, rl_0, rl_1, rl_2, rl_3, rl_4;
	private BitmapDrawable bd;
	private TextView tv_number, tv_preview;
	/**
	 * startTime is set in initData and compared with the end time in showSuccess; subid and pokId
	 * go to the status request; subjectName and pokName go to the share screen.
	 */
	private String startTime, subid, game_num, subjectName, pokName;

	private MediaPlayer myMediaPlayer;
	private View view;
	private Dialog showReadDialogs;
	private AnimationDrawable trumpetAnim;
	/**
	 * Only the first game in gameList is used; itemList holds its tap items, in the order their
	 * markers appear.
	 */
	private List<GameData.GameList> gameList;
	/**
	 * When true, the points counter is hidden and finishing always shows success status "2".
	 */
	private boolean longDistance;
	private List<GameData.Item> itemList;
	private ImageView iv_out_0, iv_out_1, iv_out_2, iv_out_3, iv_out_4,
			iv_in_0, iv_in_1, iv_in_2, iv_in_3, iv_in_4, iv_buttom,
			iv_finish;
	private DisplayImageOptions options;
	/**
	 * "1" makes a normal finish show status "0" instead of "1". It is cleared for long-distance
	 * play and set to "1" after a successful status update.
	 */
	private String played;
	/**
	 * Measured size of ll_border_bg in pixels, used to scale marker coordinates in addLabel.
	 */
	private int LinearLayoutW, LinearLayoutH;
	/**
	 * False only while a dialog opened from a marker is in use. Every activity onClick sets it
	 * true, so a dialog reopened from a progress slot does not advance the game when finished.
	 */
	private boolean isProgress = false;
	private Timer timer;
	/**
	 * A value of 2 hides the share button and picks the great2 sound for success status "0".
	 */
	private int shareState;
	private String pokId;
	private AnimationDrawable startAnim;

	/**
	 * Frames played on a progress slot by clickAnim before the item's thumbnail appears.
	 */
	int[] click_r_bg = { R.drawable.click_r_1, R.drawable.click_r_2,
			R.drawable.click_r_3, R.drawable.click_r_4, R.drawable.click_r_5,
			R.drawable.click_r_6 };

	@Override
	protected void init() {
		setContentView(R.layout.activity_game_check_read);
		context = this;
		// 接收传递过来的数据
		game_num = SharedPreferencesUtils.getString(context, "game_num", "0");
		played = getIntent().getStringExtra("played");
		longDistance = getIntent().getBooleanExtra("longDistance", false);
		shareState = getIntent().getIntExtra("shareState", 0);
		subid = getIntent().getStringExtra("subid");
		pokId = getIntent().getStringExtra("pokId");
		subjectName = getIntent().getStringExtra("name");
		pokName = getIntent().getStringExtra("pokName");
		LogUtils.e("===shareState===分享卡制作" + shareState + "====" + longDistance
				+ "played===" + played);
	}

	@Override
	protected void initView() {
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		iv_buttom = (ImageView) findViewById(R.id.iv_buttom);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_number = (LinearLayout) findViewById(R.id.ll_number);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_preview = (TextView) findViewById(R.id.tv_preview);
		ll_border_bg = (LinearLayout) findViewById(R.id.ll_border_bg);
		// 获取物体宽高
		getWidthHeight();
		iv_content = (LabelImageView) findViewById(R.id.ic_content);
		// 进度条
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		rl_0 = (RelativeLayout) findViewById(R.id.rl_0);
		iv_out_0 = (ImageView) findViewById(R.id.iv_out_0);
		iv_in_0 = (ImageView) findViewById(R.id.iv_in_0);
		// Slot taps go to onClick, which ignores them until that slot's thumbnail is visible.
		iv_in_0.setOnClickListener(this);

		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		iv_out_1 = (ImageView) findViewById(R.id.iv_out_1);
		iv_in_1 = (ImageView) findViewById(R.id.iv_in_1);
		iv_in_1.setOnClickListener(this);

		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		iv_out_2 = (ImageView) findViewById(R.id.iv_out_2);
		iv_in_2 = (ImageView) findViewById(R.id.iv_in_2);
		iv_in_2.setOnClickListener(this);

		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		iv_out_3 = (ImageView) findViewById(R.id.iv_out_3);
		iv_in_3 = (ImageView) findViewById(R.id.iv_in_3);
		iv_in_3.setOnClickListener(this);

		rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
		iv_out_4 = (ImageView) findViewById(R.id.iv_out_4);
		iv_in_4 = (ImageView) findViewById(R.id.iv_in_4);
		iv_in_4.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Start of the elapsed time reported by showSuccess.
		startTime = UIUtils.getCurrentTime();
		// 回传过来的数据
		if (longDistance) {
			tv_preview.setVisibility(View.VISIBLE);
			ll_number.setVisibility(View.GONE);
			played = "";
		} else {
			tv_number.setText(game_num);
		}
		myMediaPlayer = new MediaPlayer();
		// 初始化url配置
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(10))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// 加在背景图片
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.cr_bg);
		rl_all.setBackgroundDrawable(bd);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.cr_glass);
		iv_buttom.setBackgroundDrawable(bd);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.click_read_bar);
		ll_border_bg.setBackgroundDrawable(bd);

		// 加载主体图片
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.defaults);
		iv_content.setBackgroundDrawable(bd);
	}

	/**
	 * 获取宽高，渲染图片
	 */
	private void getWidthHeight() {
		// Runs on the thread that created it, so the measurement and fillData touch views there
		// rather than on the Timer thread.
		Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				// A width of 0 means ll_border_bg is not laid out yet; the message is ignored and
				// the next poll retries.
				if (msg.what == 1 && ll_border_bg.getWidth() != 0) {
					LinearLayoutW = ll_border_bg.getWidth();
					LinearLayoutH = ll_border_bg.getHeight();
					// Stops further polling once a size has been read.
					timer.cancel();
					fillData();
				}
			}
		};

		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				myHandler.sendMessage(message);
			}
		};
		// First poll after 10 ms, then every 300 ms until the timer is cancelled.
		timer.schedule(task, 10, 300);
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		// 从缓存里取数据
		String json = ConfigCacheUtil.getUrlCache(Constants.GETGAMELIST,
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML);
		Gson gson = new Gson();
		GameData bean = gson.fromJson(json, GameData.class);
		// 解析数据
		if (bean == null)
			return;
		// A null bean, a code other than "0", an empty game list or an empty item list each return
		// with no image, marker or progress slots.
		if (bean.code.equals("0")) {
			gameList = bean.data;
			if (gameList == null || gameList.size() <= 0)
				return;
			// Each item of the first game becomes one marker and one progress slot.
			itemList = gameList.get(0).item;
			if (itemList == null || itemList.size() <= 0)
				return;
			// 设置进度条
			addProgress(itemList.size());
			// 添加图片
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setMaxHeight(920);
			imageView.setMaxWidth(690);
			imageView.setLayoutParams(param);
			ImageUtils.loadImage(context, gameList.get(0).img, imageView,
					options);
			iv_content.addView(imageView);
			if (!TextUtils.isEmpty(gameList.get(0).sound)) {
				// 添加音频
				UIUtils.getFromNet(context, myMediaPlayer, gameList.get(0).sound);
			}
			// 添加红点
			addLabel(0);
		}
	}

	/**
	 * 添加红点
	 */
	private void addLabel(final int point) {
		// Coordinates arrive as strings; Integer.valueOf throws NumberFormatException on
		// non-numeric text.
		int x = Integer.valueOf(itemList.get(point).x);
		int y = Integer.valueOf(itemList.get(point).y);
		// Coordinates are given for a 750 by 1000 design and scaled to the measured size. For
		// example, with a width of 1080 and x = 375, the marker goes to 1080*375/750 = 540; with a
		// height of 1400 and y = 500, to 700. Integer division truncates.
		Label label = new Label(1, point, (LinearLayoutW * x / 750),
				(LinearLayoutH * y / 1000));
		iv_content.addTextTag(0, label, LinearLayoutW);
		// The listener captures point, so tapping this marker opens the dialog for this item.
		iv_content.setLinstener(new LabelImageView.OnLinstener() {
			@Override
			public void onMoveChanged(int flage, int x, int y) {
			}

			@Override
			public void setOnClickListener(int flage) {
				// Ignores marker taps while a dialog is showing.
				if (showReadDialogs != null && showReadDialogs.isShowing())
					return;
				// Marks the dialog as opened from the marker, so its finish button advances the
				// game.
				isProgress = false;
				showReadDialog(point);
				UIUtils.getFromAssets(context, "subVoice/subVoice/bg/Click.mp3");
			}
		});
	}

	/**
	 * 设置进度条
	 */
	private void addProgress(int size) {
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.click_r_1);
		// Shows the first size slots with the first progress frame. Any size other than 1 to 5
		// shows no slot, and items past the fifth never get one.
		switch (size) {
		case 1:
			iv_in_0.setBackgroundDrawable(bd);
			rl_0.setVisibility(View.VISIBLE);
			break;
		case 2:
			iv_in_0.setBackgroundDrawable(bd);
			iv_in_1.setBackgroundDrawable(bd);
			rl_0.setVisibility(View.VISIBLE);
			rl_1.setVisibility(View.VISIBLE);
			break;
		case 3:
			iv_in_0.setBackgroundDrawable(bd);
			iv_in_1.setBackgroundDrawable(bd);
			iv_in_2.setBackgroundDrawable(bd);
			rl_0.setVisibility(View.VISIBLE);
			rl_1.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.VISIBLE);
			break;
		case 4:
			iv_in_0.setBackgroundDrawable(bd);
			iv_in_1.setBackgroundDrawable(bd);
			iv_in_2.setBackgroundDrawable(bd);
			iv_in_3.setBackgroundDrawable(bd);
			rl_0.setVisibility(View.VISIBLE);
			rl_1.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.VISIBLE);
			rl_3.setVisibility(View.VISIBLE);
			break;
		case 5:
			iv_in_0.setBackgroundDrawable(bd);
			iv_in_1.setBackgroundDrawable(bd);
			iv_in_2.setBackgroundDrawable(bd);
			iv_in_3.setBackgroundDrawable(bd);
			iv_in_4.setBackgroundDrawable(bd);
			rl_0.setVisibility(View.VISIBLE);
			rl_1.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.VISIBLE);
			rl_3.setVisibility(View.VISIBLE);
			rl_4.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 添加进度图片
	 */
	private void addProgressImage(int point) {
		String url = itemList.get(point).img;
		// Maps item index 0 to 4 to its slot pair; any other index does nothing.
		switch (point) {
		case 0:
			clickAnim(iv_in_0, iv_out_0, url);
			break;
		case 1:
			clickAnim(iv_in_1, iv_out_1, url);
			break;
		case 2:
			clickAnim(iv_in_2, iv_out_2, url);
			break;
		case 3:
			clickAnim(iv_in_3, iv_out_3, url);
			break;
		case 4:
			clickAnim(iv_in_4, iv_out_4, url);
			break;

		default:
			break;
		}
	}

	/**
	 * 将icon放到进度条
	 */
	private void clickAnim(final ImageView iv_in, final ImageView iv_out,
			final String url) {
		// Plays the click_r_bg frames on the slot, with 60 passed as the frame argument.
		SceneAnimation radishAnim = new SceneAnimation(iv_in, click_r_bg, 60);
		radishAnim
				.setOnFrameFinisedListener(new SceneAnimation.OnFrameFinishedListener() {

					@Override
					public void onStop() {
						// When the frames stop, the item's image is shown in the slot. That
						// visibility is what lets onClick reopen the item.
						ImageUtils.loadImage(context, url, iv_out, options);
						iv_out.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStart() {
					}
				});
	}

	/**
	 * 获取在线图片
	 */
	private void showImageOrGif(String url, ImageView iv_img,
			final LinearLayout rl_read) {
		// Drops any query string before parsing, so the file name has no parameters.
		String urlPath = url.split("[?]")[0];
		URL mUrl = null;
		try {
			mUrl = new URL(urlPath);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		String path = new File(mUrl.getFile()).getName();
		// The type comes from the last three characters of the file name. For example,
		// ".../a/pic.jpg?v=2" gives "pic.jpg", then "jpg". Only lowercase "jpg" and "gif" are
		// handled; anything else leaves iv_img with its default background.
		String extension = path.substring(path.length() - 3);
		// 图片存储地址
		final String imgpath = "mnt/sdcard/wanxueb/down/" + path;
		if (extension.equals("jpg")) {
			// 文件存在就取文件中数据
			if (FileUtils.isExic(imgpath)) {
				String imageUrl = ImageDownloader.Scheme.FILE.wrap(imgpath);
				ImageLoader.getInstance().displayImage(imageUrl, iv_img,
						options);
				LogUtils.e("=====从文件中获取======");
			} else {
				// Shows the image from the network and, in parallel, downloads it to imgpath so a
				// later open finds it on disk. Both download callbacks only log.
				ImageLoader.getInstance().displayImage(url, iv_img, options);
				XHttpUtils xhttp = new XHttpUtils(context);
				xhttp.downFileFromQiNiu(url, imgpath, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						LogUtils.e("=====获取图片==="
								+ String.valueOf(responseInfo.result));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("=====获取图片==失败=" + msg);
					}
				});
			}

		} else if (extension.equals("gif")) {
			// GIFs replace the static image view with a GifImageView added to the dialog's
			// container.
			iv_img.setVisibility(View.GONE);
			GifImageView gifView = new GifImageView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params.alignWithParent = true;
			params.setMargins(10, 10, 10, 10);
			gifView.setLayoutParams(params);
			rl_read.addView(gifView);
			displayImage(url, imgpath, gifView);
		}

	}

	/**
	 * Downloads the GIF to saveFile on every call, then decodes the saved file into the given
	 * view. A decode error is swallowed and leaves the view empty; a download failure is only
	 * logged.
	 */
	public void displayImage(String url, String saveFile,
			final GifImageView gifView) {
		HttpUtils http = new HttpUtils();
		http.download(url, saveFile, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				try {
					LogUtils.e("=====成功===" + responseInfo.result.getAbsolutePath());

					GifDrawable gifFrom = new GifDrawable(
							responseInfo.result.getAbsolutePath());
					gifView.setImageDrawable(gifFrom);

				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("=====失败===" + msg);
			}
		});
	}

	/**
	 * 创建dialog
	 */
	public void showReadDialog(final int point) {
		// Creates a new dialog on each call and keeps it in showReadDialogs, which the tap guards
		// check.
		showReadDialogs = new Dialog(context, R.style.transparent);
		view = UIUtils.inflate(R.layout.dialog_read);
		showReadDialogs.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		showReadDialogs.getWindow().setFeatureDrawableAlpha(
				Window.FEATURE_OPTIONS_PANEL, 0);
		LinearLayout ll_read_bg = (LinearLayout) view
				.findViewById(R.id.ll_read_bg);
		TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		ImageView iv_anim = (ImageView) view.findViewById(R.id.iv_anim);
		ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
		final LinearLayout rl_read = (LinearLayout) view
				.findViewById(R.id.rl_read);
		// 加载背景图
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.read_window);
		ll_read_bg.setBackgroundDrawable(bd);
		// 加载主体图片
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.defaults);
		iv_img.setBackgroundDrawable(bd);
		// 动画
		trumpetAnim = (AnimationDrawable) iv_anim.getBackground();
		trumpetAnim.start();
		// 添加内容
		if (!TextUtils.isEmpty(itemList.get(point).img)) {
			// Caps the static image at 630 pixels each way before the URL is resolved.
			iv_img.setMaxHeight(630);
			iv_img.setMaxWidth(630);
			showImageOrGif(itemList.get(point).img, iv_img, rl_read);
		}
		if (!TextUtils.isEmpty(itemList.get(point).sound)) {
			LogUtils.e("===itemList.get(point).sound=="
					+ itemList.get(point).sound);
			// The item's sound plays on the shared player. The completion listener set here
			// replaces the previous one, so it stops this dialog's animation.
			UIUtils.getFromNet(context, myMediaPlayer, itemList.get(point).sound);
			myMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							trumpetAnim.stop();
						}
					});
		}
		if (!TextUtils.isEmpty(itemList.get(point).des)) {
			tv_desc.setText(itemList.get(point).des);
		}
		// 重新播放音频
		iv_anim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "1019");
				// Replays only when nothing is playing, restarting both the animation and the
				// item's sound.
				if (!myMediaPlayer.isPlaying()) {
					trumpetAnim.start();
					UIUtils.getFromNet(context, myMediaPlayer, itemList
							.get(point).sound);
					myMediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									trumpetAnim.stop();
								}
							});
				}
			}
		});
		// 完成
		iv_finish = (ImageView) view.findViewById(R.id.iv_finish);
		iv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trumpetAnim.stop();
				// Removes this item's marker from the content view.
				iv_content.clearView(point);
				// Advances only when the dialog came from the marker; a dialog reopened from a
				// progress slot just closes.
				if (!isProgress) {
					addProgressImage(point);
					// For example, with 3 items, finishing item 1 places marker 2, and finishing
					// item 2 shows the success screen.
					if (point < itemList.size() - 1) {
						addLabel(point + 1);
					} else {
						// Chooses the success status: "2" for long-distance play, "0" when played
						// is "1", and "1" otherwise.
						if (longDistance) {
							showSuccess("2");
						} else if (played.equals("1")) {
							showSuccess("0");
						} else {
							showSuccess("1");
						}
					}
				}
				// The dialog is dismissed on every finish, whether or not the game advanced.
				showReadDialogs.dismiss();
			}
		});
		showReadDialogs.show();
	}

	private void showSuccess(String status) {
		String endTime = UIUtils.getCurrentTime();
		// Elapsed time from initData to now, computed by getConsuming and sent with status "1".
		long time = UIUtils.getConsuming(startTime, endTime, "", true);
		RelativeLayout rl_success = (RelativeLayout) findViewById(R.id.rl_success);
		ImageView iv_success = (ImageView) findViewById(R.id.iv_success);
		ImageView iv_start = (ImageView) findViewById(R.id.iv_start);
		ImageView iv_again = (ImageView) findViewById(R.id.iv_again);
		ImageView iv_going = (ImageView) findViewById(R.id.iv_going);
		// 添加背景图片
		ll_progress.setVisibility(View.GONE);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.big_backpok);
		iv_again.setBackgroundDrawable(bd);
		rl_success.setVisibility(View.VISIBLE);
		// Status "0": the played case, with the great art and sound. Nothing is sent to the
		// server.
		if (status.equals("0")) {
			myMediaPlayer.stop();
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.great_bg);
			rl_success.setBackgroundDrawable(bd);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.great);
			iv_success.setBackgroundDrawable(bd);
			// With shareState 2, the share button is hidden and the great2 sound plays instead.
			if (shareState == 2) {
				iv_going.setVisibility(View.GONE);
				UIUtils.getFromAssets(context, myMediaPlayer,
						"subVoice/subVoice/bg/great2.m4a");
			} else {
				UIUtils.getFromAssets(context, myMediaPlayer,
						"subVoice/subVoice/bg/great.m4a");
				bd = ImageUtils
						.readBitMapDrawable(context, R.drawable.little_camera);
				iv_going.setBackgroundDrawable(bd);
			}
		} else if (status.equals("1")) {
			myMediaPlayer.stop();
			UIUtils.getFromAssets(context, myMediaPlayer,
					"subVoice/subVoice/bg/Success.m4a");
			// 修改游戏状态
			setGameStatusFromNet("0", subid, pokId, status, time + "");
			iv_start.setVisibility(View.VISIBLE);
			startAnim = (AnimationDrawable) iv_start.getBackground();
			startAnim.start();

			bd = ImageUtils.readBitMapDrawable(context, R.drawable.success_bg);
			rl_success.setBackgroundDrawable(bd);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.success);
			iv_success.setBackgroundDrawable(bd);
			bd = ImageUtils
					.readBitMapDrawable(context, R.drawable.little_camera);
			iv_going.setBackgroundDrawable(bd);
			LogUtils.e("====没玩");
		} else if (status.equals("2")) {
			myMediaPlayer.stop();
			UIUtils.getFromAssets(context, myMediaPlayer,
					"subVoice/subVoice/bg/great.m4a");
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.great_bg);
			rl_success.setBackgroundDrawable(bd);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.great);
			iv_success.setBackgroundDrawable(bd);
			bd = ImageUtils
					.readBitMapDrawable(context, R.drawable.little_camera);
			iv_going.setBackgroundDrawable(bd);
			LogUtils.e("====远程");

		}
		// Both buttons are handled in onClick: iv_going opens the share screen and iv_again closes
		// this one.
		iv_going.setOnClickListener(this);
		iv_again.setOnClickListener(this);
	}

	/**
	 * 改变游戏状态
	 */
	public void setGameStatusFromNet(String pageno, String subjectId,
			String pokid, final String status, String time) {
		JsonObject data = new JsonObject();
		data.addProperty("pageno", pageno);
		data.addProperty("subid", subjectId);
		data.addProperty("pokid", pokid);
		data.addProperty("status", status);
		data.addProperty("time", time);
		// The JSON is wrapped with fixed arguments by XHttpUtils.getParameter before the
		// token-authenticated POST.
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		XHttpUtils xhttp = new XHttpUtils(context);
		xhttp.getHttpToken(HttpRequest.HttpMethod.POST, Constants.SETGAMESTATUS, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("====改变游戏状态======  " + responseInfo.result);
						Gson gson = new Gson();
						OtherInfo bean = gson.fromJson(responseInfo.result,
								OtherInfo.class);
						if (bean.code.equals("0")) {
							// 更新积分
							if (!TextUtils.isEmpty(bean.data.point)
									&& status.equals("1")) {
								BaseApplication.setIsSuccee(true);
								played = "1";
								SharedPreferencesUtils.putString(context,
										"game_num", bean.data.point);
								tv_number.setText(bean.data.point);
							}
						} else {
							// A reply with any other code shows the server message as a toast; a
							// network failure is only logged.
							ToastUtils.show(context, bean.msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("====改变游戏状态====== " + error + "=======msg======"
								+ msg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Set before the switch, so any dialog opened from a progress slot below will not advance
		// the game.
		isProgress = true;
		switch (v.getId()) {
		case R.id.ll_back:
			// 返回
			ScreenSwitch.finish(context);
			break;
		case R.id.iv_in_0:
			// 第一个已经被点中
			if (iv_out_0.getVisibility() != View.VISIBLE)
				return;
			// The slot thumbnail only becomes visible after a dialog was finished, so
			// showReadDialogs is already set here.
			if (showReadDialogs.isShowing())
				return;
			MobclickAgent.onEvent(context, "1018");
			showReadDialog(0);
			break;
		case R.id.iv_in_1:
			// 第二个已经被点中
			if (iv_out_1.getVisibility() != View.VISIBLE)
				return;
			if (showReadDialogs.isShowing())
				return;
			MobclickAgent.onEvent(context, "1018");
			showReadDialog(1);
			break;
		case R.id.iv_in_2:
			// 第三个已经被点中
			if (iv_out_2.getVisibility() != View.VISIBLE)
				return;
			if (showReadDialogs.isShowing())
				return;
			MobclickAgent.onEvent(context, "1018");
			showReadDialog(2);
			break;
		case R.id.iv_in_3:
			// 第四个已经被点中
			if (iv_out_3.getVisibility() != View.VISIBLE)
				return;
			if (showReadDialogs.isShowing())
				return;
			MobclickAgent.onEvent(context, "1018");
			showReadDialog(3);
			break;
		case R.id.iv_in_4:
			// 第五个已经被点中
			if (iv_out_4.getVisibility() != View.VISIBLE)
				return;
			if (showReadDialogs.isShowing())
				return;
			MobclickAgent.onEvent(context, "1018");
			showReadDialog(4);
			break;
		case R.id.iv_again:
			// 再来一次
			MobclickAgent.onEvent(context, "1035");
			ScreenSwitch.finish(context);
			break;
		case R.id.iv_going:
			// 分享
			LogUtils.e("====做做==" + subjectName);
			MobclickAgent.onEvent(context, "1036");
			// Opens the share screen with the subject data and the title and subtitle passed
			// through from this screen's own intent, then closes this screen.
			Intent intent = new Intent(this, SharePhotosActivity.class);
			intent.putExtra("subjectid", subid);
			intent.putExtra("subjectName", subjectName);
			intent.putExtra("pokName", pokName);
			intent.putExtra("title", getIntent().getStringExtra("title"));
			intent.putExtra("subtitle", getIntent().getStringExtra("subtitle"));
			
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		// Stops the success star animation and any playing sound when the screen leaves view.
		super.onStop();
		if (startAnim != null) {
			startAnim.stop();
			startAnim = null;
		}
		myMediaPlayer.stop();
	}

	@Override
	protected void onDestroy() {
		// Releases the MediaPlayer and stops the content view's animation; the player is nulled
		// after release.
		super.onDestroy();
		bd = null;
		startAnim = null;
		iv_content.stopAnimation();
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking runs only when BaseApplication.isOpenUmeng is set, paired with
		// onPause below.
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
