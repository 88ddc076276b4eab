/*
 * Runs a timed picture-search screen. It loads the cached game list JSON, picks the entry whose
 * type is "0", plays that entry's sound, shows its picture and places one tag per item on a
 * TagImageView. A 30-second countdown then starts. The shared timer field first polls until
 * ll_border_bg has been measured, because tag positions depend on its size, and is then replaced
 * by the countdown timer. Tapping a tag dims the screen, shows that item's zoomed image under a
 * magnifying glass and stops the countdown; the bottom buttons release the player and cancel the
 * timer before leaving.
 */
package com.elrotia.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.GameData;
import com.elrotia.bean.Label;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.FileUtils;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.view.TagImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameMagnifiersActivity extends BaseActivity {

	/**
	 * Key under which MobclickAgent records this page; onResume and onPause must pass the same
	 * value.
	 */
	private String mPageName = "GameMagnifiersActivity";
	private GameMagnifiersActivity context;
	/**
	 * Holds the layout-polling timer until fillData runs, then the countdown timer from
	 * getDownTime; every cancel call acts on whichever is current.
	 */
	private Timer timer;
	private TimerTask task;
	private GameData.GameList findItem;
	private String subid;
	private List<GameData.GameList> gameList;
	private MediaPlayer myMediaPlayer;
	private String game_num;
	private List<GameData.Item> itemList;
	private LinearLayout ll_home_icon;
	private TextView tv_number;
	private TagImageView iv_content;
	private DisplayImageOptions options;
	private ImageView iv_zoom;
	private LinearLayout ll_have_find;
	private LinearLayout ll_no_find;
	private String pokId;
	private String played;
	/**
	 * Seconds left in the countdown; it goes negative once the countdown has ended.
	 */
	private int time;
	/**
	 * Set when a tag is tapped, so the countdown no longer plays the not-found clip.
	 */
	private boolean isCheckItem = false;
	private LinearLayout ll_all;
	private ImageView iv_magnifying_glass;
	private RelativeLayout ll_dim_bg;
	private RelativeLayout ll_border_bg;
	private BitmapDrawable bd;
	/**
	 * Measured size of ll_border_bg in pixels, used to scale item coordinates; both stay 0 until
	 * the polling handler reads them.
	 */
	private int LinearLayoutW;
	private int LinearLayoutH;
	private Dialog diaLog;

	@Override
	protected void init() {
		setContentView(R.layout.activity_game_magnifiers);
		context = this;
		BaseApplication.addActivity(context);
		game_num = SharedPreferencesUtils.getString(context, "game_num", "0");
		subid = getIntent().getStringExtra("subid");
		pokId = getIntent().getStringExtra("pokId");
		played = getIntent().getStringExtra("played");
		diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		diaLog.show();
	}

	@Override
	protected void initView() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_home_icon = (LinearLayout) findViewById(R.id.ll_home_icon);
		ll_home_icon.setOnClickListener(this);
		tv_number = (TextView) findViewById(R.id.tv_number);
		ll_border_bg = (RelativeLayout) findViewById(R.id.ll_border_bg);
		iv_content = (TagImageView) findViewById(R.id.iv_content);
		iv_zoom = (ImageView) findViewById(R.id.iv_zoom);
		iv_magnifying_glass = (ImageView) findViewById(R.id.iv_magnifying_glass);
		iv_magnifying_glass.setOnClickListener(this);
		ll_have_find = (LinearLayout) findViewById(R.id.ll_have_find);
		ll_have_find.setOnClickListener(this);
		ll_no_find = (LinearLayout) findViewById(R.id.ll_no_find);
		ll_no_find.setOnClickListener(this);
		ll_dim_bg = (RelativeLayout) findViewById(R.id.ll_dim_bg);
	}

	@Override
	protected void initData() {
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.m_bar);
		ll_border_bg.setBackgroundDrawable(bd);
		// Polls until the border layout has been measured, then loads the game
		final Handler myHandler = new Handler() {
            @SuppressWarnings("deprecation")
			@Override
            public void handleMessage(Message msg) {
            	if(msg.what== 1) {
            		// A width of 0 means layout has not happened yet, so this tick is skipped and
            		// the next one 300 ms later tries again.
            		if(ll_border_bg.getWidth()==0){
            			return;
            		}
            		Log.e("LinearLayoutW", ll_border_bg.getWidth()+"");
					Log.e("LinearLayoutH", ll_border_bg.getHeight()+"");
            		LinearLayoutW = ll_border_bg.getWidth();
            		LinearLayoutH = ll_border_bg.getHeight();
            		// Stopping the timer and dropping already-queued messages makes fillData run
            		// only once, even if several ticks were posted before the first one was
            		// handled.
            		timer.cancel();
            		removeMessages(1);
            		fillData();
                }
            }

        };
		
		timer = new Timer();
		
		TimerTask task = new TimerTask() {
			
            @Override
            public void run() {
                Message message= new Message();
                message.what= 1;
                myHandler.sendMessage(message);
            }
        };
        
		// First poll after 10 ms, then every 300 ms until the width is known.
		timer.schedule(task, 10, 300);
		
		myMediaPlayer = new MediaPlayer();
		tv_number.setText(game_num);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	protected void fillData() {
		String json = ConfigCacheUtil.getUrlCache(Constants.GETGAMELIST, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML);
		GameData bean = parserJSON(json);
		
		
		gameList = bean.data;
		// The loop does not break, so when several entries have type "0", the last one wins.
		for (int i = 0 ; i<gameList.size() ; i ++){
			if(gameList.get(i).type.equals("0")){
				findItem = gameList.get(i);
			}
		}
		if (findItem != null) {
			fillLable();
		} else {
			diaLog.dismiss();
			Bundle bundle = new Bundle();
			bundle.putString("played", played);
			bundle.putString("subid", subid);
			bundle.putString("pokId", pokId);
			BaseApplication.finishAll();
		}
	}
	
	private GameData parserJSON(String result) {
		Gson gson = new Gson();
		GameData bean = gson.fromJson(result, GameData.class);
		return bean;
	}

	@SuppressLint("NewApi")
	private void fillLable() {
		// A sound stored under the fixed sdcard prefix is played from there, otherwise it is
		// streamed from Constants.HOST plus the same relative path; an empty sound field plays the
		// bundled ready clip instead.
		if(!TextUtils.isEmpty(findItem.sound)){
			String path = "/mnt/sdcard/wanxueb" +findItem.sound;
			boolean isExic = FileUtils.isExic(path);
			if(isExic){
				UIUtils.getFromNet(context,myMediaPlayer,path);
			}
			else{
				UIUtils.getFromNet(context,myMediaPlayer,Constants.HOST+findItem.sound);
			}
		}else{
			UIUtils.getFromAssets(context, "subVoice/subVoice/bg/m_ready.m4a");
		}
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ImageView imageView = new ImageView(context);
		// FIT_XY stretches the picture to the full container, so it matches the measured layout
		// that the tag coordinates are scaled against.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(param);
		imageView.setMaxWidth(630);
		imageView.setMaxHeight(840);
		
			String path = "/mnt/sdcard/wanxueb" +findItem.img;
			// loadImage receives both the local path and the remote URL for the same relative
			// image path.
			ImageUtils.loadImage(context,path,Constants.HOST+findItem.img,imageView,options);
		iv_content.addView(imageView);
		itemList = findItem.item;
		// The loading dialog is dismissed after the tags are placed, with or without items.
		if (itemList != null && itemList.size() > 0) {
			for (int i = 0; i < itemList.size(); i++) {
				String strX = itemList.get(i).x;
				String strY = itemList.get(i).y;
				int x= Integer.valueOf(strX);
				int y= Integer.valueOf(strY);
				// Item coordinates are given on a 750x1000 grid and scaled to the layout size
				Label label = new Label(0,i, LinearLayoutW*x/750,LinearLayoutH*y/1000);
				LogUtils.e("================i====" + i);
				iv_content.addTextTag(0,label);
			}
		}
		diaLog.dismiss();

		iv_content.setLinstener(new TagImageView.OnLinstener() {

			@Override
			public void onMoveChanged(int flage,int x, int y) {
			}

			@Override
			public void setOnClickListener(int flage) {
				// flage is used as an index into itemList, so each tag must report the position of
				// its item.
				UIUtils.getFromAssets(context, "subVoice/subVoice/bg/Click.mp3");
				isCheckItem = true;
				ll_dim_bg.setVisibility(View.VISIBLE);
				ll_all.setBackground(null);
				ll_border_bg.setBackground(null);
				
				LogUtils.e("------flage------" + flage);
				if(!TextUtils.isEmpty(itemList.get(flage).img)){
					String path = "/mnt/sdcard/wanxueb" +itemList.get(flage).img;
					iv_zoom.setMaxHeight(630);
					iv_zoom.setMaxWidth(630);
					ImageUtils.loadImage(context,path,Constants.HOST+itemList.get(flage).img,iv_zoom,options);
				}
				iv_magnifying_glass.setVisibility(View.VISIBLE);
				bd = ImageUtils.readBitMapDrawable(context, R.drawable.magnifying_glass);
				iv_magnifying_glass.setBackgroundDrawable(bd);
				// Cancelling here stops the countdown, so a found item never reaches the not-found
				// clip.
				timer.cancel();
				task.cancel();
			}
		});
		
		// Started only after the picture and tags are in place, so the 30 seconds count from when
		// the game is shown.
		getDownTime(30);
	}
	
	private void getDownTime(int second) {
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				// Timer ticks run off the UI thread; the body is posted to the UI thread because
				// it plays audio and changes time, which the tag listener also uses.
				runOnUiThread(new Runnable() {
					public void run() {
						// With second = 30, the first tick runs at once (30 to 29), and the tick
						// about 30 s later sees 0, plays the not-found clip if no tag was tapped,
						// drops time to -1 and ends the countdown.
						if(time==0&&!isCheckItem){
							UIUtils.getFromAssets(context, "subVoice/subVoice/bg/nofound_30.m4a");
						}
						LogUtils.e("====time==" + time );
						time--;
						if(time<0){
							timer.cancel();
							task.cancel();
						}
					}
				});
			}
		};

		// time is set before schedule because the first run has no delay.
		time = second;
		timer.schedule(task, 0, 1000);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving from the home icon or the not-found button tears down the same way: stop and
		// release the player, end the countdown, then close this screen.
		case R.id.ll_home_icon:
			myMediaPlayer.stop();
			myMediaPlayer.release();
			timer.cancel();
			task.cancel();
			ScreenSwitch.finish(context);
			break;
		case R.id.ll_no_find:
			myMediaPlayer.stop();
			myMediaPlayer.release();
			timer.cancel();
			task.cancel();
			ScreenSwitch.finish(context);
			break;
		// Unlike the other exits, the found button hands off to BaseApplication.finishAll after
		// releasing the player and timer.
		case R.id.ll_have_find:
			Bundle bundle = new Bundle();
			bundle.putString("played", played);
			bundle.putString("subid", subid);
			bundle.putString("pokId", pokId);
			myMediaPlayer.stop();
			myMediaPlayer.release();
			timer.cancel();
			task.cancel();
			BaseApplication.finishAll();
			break;
		// Closes the zoom overlay and restores the m_bar border background that the tag click
		// cleared.
		case R.id.iv_magnifying_glass:
			ll_dim_bg.setVisibility(View.GONE);
			ll_all.setVisibility(View.VISIBLE);
			ll_dim_bg.setBackground(null);
			iv_magnifying_glass.setBackground(null);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.m_bar);
			ll_border_bg.setBackgroundDrawable(bd);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving by the system back key also ends the countdown and the player.
		timer.cancel();
		if (task != null) {
			task.cancel();
		}
		myMediaPlayer.release();
	}
}
