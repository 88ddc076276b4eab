/*
 * Runs a treasure-map mini game in which the player moves the rabbit from the start to up to two
 * optional stops and then to a treasure box, and sees a picture, a caption and a voice clip at
 * each one. The intent extras decide the route: a non-empty locimgurl adds a dig-a-carrot stop,
 * and a non-empty magimgurl then adds a pull-a-carrot stop. Tapping a map spot plays a frame
 * animation, and the animation's stop callback switches to the content panel. The find button
 * returns to the map and records the stop just left through oneState or twoState, which the next
 * spot's tap handler checks. After the box opens, the find button plays a closing animation, opens
 * GameCheackReadActivity and finishes all registered activities.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.utils.FileUtils;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.UIUtils;
import com.elrotia.view.SceneAnimation;

/**
 * 寻宝地图游戏：挖萝卜、拔萝卜、开宝箱
 */
public class WlsdActivity extends BaseActivity{

	private LinearLayout ll_back;
	private TextView tv_name;
	private LinearLayout ll_0;
	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private LinearLayout ll_3;
	private LinearLayout ll_doctor;
	private LinearLayout ll_find;
	
	private RelativeLayout rl_bg;
	
	private ImageView iv_way;
	private ImageView iv_pass_start;
	private ImageView iv_start;
	private ImageView iv_doctor;
	private ImageView iv_anim;
	private ImageView iv_rabbit_baby;
	
	private ImageView iv_pass_one;
	private ImageView iv_one;
	
	private ImageView iv_w_carrot_map;
	private ImageView iv_pass_two;
	private ImageView iv_under_two;
	
	private ImageView iv_booty_box;
	private ImageView iv_pass_finally;
	private ImageView iv_finally;
	
	private RelativeLayout rl_carrot_under;
	private ImageView iv_under_carrot_map;
	private ImageView iv_under_light;
	
	private ImageView iv_0;
	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	
	private ImageView iv_Pok;
	
	private ImageView iv_develop_0;
	private ImageView iv_develop_1;
	private ImageView iv_develop_2;
	private ImageView iv_shade_2;
	private ImageView iv_shade_3;
	
	private ImageView iv_now_1;
	private ImageView iv_now_2;
	private ImageView iv_now_3;
	
	private RelativeLayout rl_content_all;
	private RelativeLayout rl_way;
	private RelativeLayout rl_finally;
	private RelativeLayout rl_two;
	private RelativeLayout rl_one;
	
	private final int RESULT_CODE_SUBJECT = 200;
	private final int REQUEST_CODE_SUBJECT = 100;
	
	/**
	 * Keeps this activity for the anonymous listeners and dialogs below, which need it as their
	 * context.
	 */
	private WlsdActivity context; 
	
	/**
	 * Current stop: 0 before any, 1 after changeOne, 2 after changeTwo, and 3 once the box
	 * animation stops. clickFind reads it to decide how to redraw the map.
	 */
	private int state = 0;
	/**
	 * Set to 1 only by clickFind while state is 1, so the first stop counts as finished only after
	 * the player comes back to the map. clickOne, clickTwo and clickFinally all test it.
	 */
	private int oneState = 0;
	/**
	 * Set to 1 only by clickFind while state is 2. When a second stop exists, clickFinally
	 * requires it.
	 */
	private int twoState = 0;
	private int finallyState = 0;
	
	/**
	 * Shared scratch drawable: each background load overwrites it right after the previous
	 * drawable has been handed to a view, and onDestroy drops the reference.
	 */
	private BitmapDrawable bd;
	private String locvoiceurl;
	private String locdes;
	private String magimgurl;
	private String locimgurl;
	private String magvoiceurl;
	private String voiceurl;
	private String imgurl;
	
	/**
	 * One player is reused for the voice clips of all stops. It is created in initData and
	 * released in onDestroy.
	 */
	private MediaPlayer myMediaPlayer;
	private DisplayImageOptions options;
	/**
	 * Holds the latest dig or pull animation. clickOne and clickTwo replace it on each tap while
	 * their stop is unfinished.
	 */
	private SceneAnimation radishAnim;
   
	private String pokId;
	private String pokname;
	private String played;
	private String subid;
	
	/**获得宝箱的动画帧**/
	int[] box = { R.drawable.c_x_1,R.drawable.c_x_2,R.drawable.c_x_21
			,R.drawable.c_x_3,R.drawable.c_x_31
			,R.drawable.c_x_4,R.drawable.c_x_41 };
	/**胡萝卜在萝卜地上摇动的动画帧**/
	int[] anim_compass_radish = { R.drawable.c_r_1,R.drawable.c_r_2,R.drawable.c_r_3
				,R.drawable.c_r_4,R.drawable.c_r_5,R.drawable.c_r_6
			,R.drawable.c_r_7,R.drawable.c_r_9};
	/**小兔子开宝箱成功的动画帧**/
	int[] anim_succes = {R.drawable.wlsd_1,R.drawable.wlsd_2,R.drawable.wlsd_3,R.drawable.wlsd_4
			,R.drawable.wlsd_5,R.drawable.wlsd_6,R.drawable.wlsd_7,R.drawable.wlsd_8,R.drawable.wlsd_9
			,R.drawable.wlsd_10};
    
	@Override
	protected void init() {
		setContentView(R.layout.activity_game_wlsd);
		context = this;
		// Registers the activity with BaseApplication, whose finishAll is called when the game is
		// left.
		BaseApplication.addActivity(context);
		
		subid = getIntent().getStringExtra("subid");
		pokId = getIntent().getStringExtra("pokId");
		pokname = getIntent().getStringExtra("pokname");
		played = getIntent().getStringExtra("played");
		
		
		// The url extras form three groups: the loc* values for the first stop, the mag* values
		// for the second, and the plain imgurl and voiceurl for the treasure box. Each is a
		// relative path appended both to the local folder and to Constants.HOST. An empty or
		// missing locimgurl or magimgurl removes that stop from the route.
		locimgurl = getIntent().getStringExtra("locimgurl");
		
		locvoiceurl = getIntent().getStringExtra("locvoiceurl");
		
		locdes = getIntent().getStringExtra("locdes");
		
		magimgurl = getIntent().getStringExtra("magimgurl");
		
		magvoiceurl = getIntent().getStringExtra("magvoiceurl");
		
		imgurl = getIntent().getStringExtra("imgurl");
		
		voiceurl = getIntent().getStringExtra("voiceurl");
		
	}

	@Override
	protected void initView() {

		rl_bg = (RelativeLayout)findViewById(R.id.rl_bg);
		
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		ll_doctor = (LinearLayout)findViewById(R.id.ll_doctor);
		ll_doctor.setOnClickListener(this);
		
		iv_doctor = (ImageView)findViewById(R.id.iv_doctor);
		// The cast needs the doctor image's background to be an AnimationDrawable, and the
		// animation starts as soon as the view is found.
		AnimationDrawable doctorAnim = (AnimationDrawable) iv_doctor.getBackground();
        doctorAnim.start();    
		
		/** 地图 **/
		rl_way = (RelativeLayout)findViewById(R.id.rl_way);
		iv_way = (ImageView)findViewById(R.id.iv_way);
		
		/** 宝箱 **/
		rl_finally = (RelativeLayout)findViewById(R.id.rl_finally);
		// rl_finally, rl_two and rl_one are the clickable map spots. onClick sends each one to its
		// own handler, and each handler checks progress before it does anything.
		rl_finally.setOnClickListener(this);
		
		iv_pass_finally = (ImageView)findViewById(R.id.iv_pass_finally);
		iv_finally = (ImageView)findViewById(R.id.iv_finally);
		
		/** 蹲下的萝卜 **/
		rl_two = (RelativeLayout)findViewById(R.id.rl_two);
		rl_two.setOnClickListener(this);
		
		iv_pass_two = (ImageView)findViewById(R.id.iv_pass_two);
		iv_under_two = (ImageView)findViewById(R.id.iv_under_two);
		
		/** 挖出的胡萝卜 **/
		rl_one = (RelativeLayout)findViewById(R.id.rl_one);
		rl_one.setOnClickListener(this);
		
		iv_pass_one = (ImageView)findViewById(R.id.iv_pass_one);
		iv_one = (ImageView)findViewById(R.id.iv_one);
		
		/** 小兔子 **/
		iv_pass_start = (ImageView)findViewById(R.id.iv_pass_start);
		iv_start = (ImageView)findViewById(R.id.iv_start);
		
		iv_anim = (ImageView)findViewById(R.id.iv_anim);
		
		rl_content_all = (RelativeLayout)findViewById(R.id.rl_content_all);
		
		tv_name = (TextView)findViewById(R.id.tv_name);
		
		iv_Pok = (ImageView)findViewById(R.id.iv_Pok);

		// Caps the content picture at 355 pixels wide and 710 high.
		iv_Pok.setMaxHeight(710);
		iv_Pok.setMaxWidth(355);
		
		ll_find = (LinearLayout)findViewById(R.id.ll_find);
		ll_find.setOnClickListener(this);
		
		
		ll_0 = (LinearLayout)findViewById(R.id.ll_0);
		iv_0 = (ImageView)findViewById(R.id.iv_0);
		iv_develop_0 = (ImageView)findViewById(R.id.iv_develop_0);
		
		
		ll_1 = (LinearLayout)findViewById(R.id.ll_1);
		ll_1.setOnClickListener(this);
		iv_1 = (ImageView)findViewById(R.id.iv_1);
		iv_now_1 = (ImageView)findViewById(R.id.iv_now_1);
		iv_develop_1 = (ImageView)findViewById(R.id.iv_develop_1);
		
		
		
		ll_2 = (LinearLayout)findViewById(R.id.ll_2);
		ll_2.setOnClickListener(this);
		iv_2 = (ImageView)findViewById(R.id.iv_2);
		iv_now_2 = (ImageView)findViewById(R.id.iv_now_2);
		iv_develop_2 = (ImageView)findViewById(R.id.iv_develop_2);
		
		iv_shade_2 = (ImageView)findViewById(R.id.iv_shade_2);
		iv_shade_3 = (ImageView)findViewById(R.id.iv_shade_3);
		
		ll_3 = (LinearLayout)findViewById(R.id.ll_3);
		ll_3.setOnClickListener(this);
		iv_3 = (ImageView)findViewById(R.id.iv_3);
		iv_now_3 = (ImageView)findViewById(R.id.iv_now_3);
		
		// ll_0 gets its click listener here, after the other progress items.
		ll_0 = (LinearLayout)findViewById(R.id.ll_0);
		ll_0.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		
		 myMediaPlayer = new MediaPlayer();
		
		// Stop images are cached on disk only, decoded with power-of-two subsampling and RGB_565
		// (two bytes per pixel) to save memory, and drawn with corners rounded by 20.
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .displayer(new RoundedBitmapDisplayer(20))
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		
		// Every fixed picture is read through ImageUtils.readBitMapDrawable into bd and then set
		// as a view background.
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.booty_map);
		rl_bg.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.way);
		iv_way.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.pok_nopic);
		iv_Pok.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.rabbit_map);
		iv_start.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.level_pass);
		iv_pass_start.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.one_step);
		iv_0.setBackgroundDrawable(bd);
		
		/** 宝箱 **/
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.level_pass);
		iv_pass_finally.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.c_x_0);
		iv_finally.setBackgroundDrawable(bd);
		
		// The final progress item always shows, and its shade stays over it until showSucce
		// removes it.
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.find);
		iv_3.setBackgroundDrawable(bd);
		iv_shade_3.setVisibility(View.VISIBLE);
		// With a first stop, the map gets its digging spot and the first progress item becomes
		// visible. With none, the box is the only target and clickFinally opens it on the first
		// tap.
		if (!TextUtils.isEmpty(locimgurl)) {
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.level_pass);
			iv_pass_one.setBackgroundDrawable(bd);
			
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.c_r_1);
			iv_one.setBackgroundDrawable(bd);
			
			ll_1.setVisibility(View.VISIBLE);
			iv_develop_1.setVisibility(View.VISIBLE);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.here);
			iv_1.setBackgroundDrawable(bd);
			
			// A second stop adds the pulling spot and its shaded progress item. Without one, ll_2
			// is hidden, so the progress row runs from the first stop straight to the box.
			if (!TextUtils.isEmpty(magimgurl)) {
				bd = ImageUtils.readBitMapDrawable(context, R.drawable.level_pass);
				iv_pass_two.setBackgroundDrawable(bd);
				
				bd = ImageUtils.readBitMapDrawable(context, R.drawable.carrot_under);
				iv_under_two.setBackgroundDrawable(bd);
				
				ll_2.setVisibility(View.VISIBLE);
				iv_develop_2.setVisibility(View.VISIBLE);
				bd = ImageUtils.readBitMapDrawable(context, R.drawable.here);
				iv_2.setBackgroundDrawable(bd);
				
				iv_shade_2.setVisibility(View.VISIBLE);
			}else {
				iv_develop_1.setVisibility(View.GONE);
				
				ll_2.setVisibility(View.GONE);
				iv_develop_2.setVisibility(View.VISIBLE);
				iv_shade_2.setVisibility(View.GONE);
				
			}
		}
		
	}


	

	@Override
	public void onClick(View v) {
		// ll_0 to ll_3 all do the same thing: they hide the doctor and the content panel and show
		// the map. Unlike ll_find, they change no progress state.
		switch (v.getId()) {
		case R.id.ll_back:
			ScreenSwitch.finish(context);
			break;

		case R.id.ll_find:
			clickFind();
			break;
		case R.id.ll_doctor:
			showDoctor();
			break;
		case R.id.rl_finally:
			
			clickFinally();
			
			break;
		case R.id.rl_two:

			clickTwo();
			
			break;
			
		case R.id.rl_one:
			
			clickOne();
			
			break;
		case R.id.ll_0:
			ll_doctor.setVisibility(View.GONE);
			rl_content_all.setVisibility(View.GONE);
			rl_way.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_1:
			ll_doctor.setVisibility(View.GONE);
			rl_content_all.setVisibility(View.GONE);
			rl_way.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_2:
			ll_doctor.setVisibility(View.GONE);
			rl_content_all.setVisibility(View.GONE);
			rl_way.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_3:
			ll_doctor.setVisibility(View.GONE);
			rl_content_all.setVisibility(View.GONE);
			rl_way.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**点击宝箱**/
	private void clickFinally() {
		// The box opens only after every stop on the route has been shown and then left through
		// the find button. Example with both stops: changeTwo sets state to 2 and clickFind sets
		// twoState to 1, so 2 >= 2 and 1 == 1 hold and showSucce runs. Any earlier tap on the box
		// does nothing. With only the first stop, state 1 and oneState 1 are enough.
		if(TextUtils.isEmpty(locimgurl)){
			//第一次直接到达宝箱
			showSucce();
		}else{
			if(!TextUtils.isEmpty(magimgurl)){
				if(state >= 2 && twoState == 1){
					//第三次的宝箱
					showSucce();
				}
			}else{
				if(state >= 1 && oneState == 1){
					showSucce();
				}
			}
		}
	}

	/**显示第二关的内容**/
	private void changeTwo() {
		
		// Shows the second stop's panel. It logs an analytics event, sets state to 2, swaps the
		// map for the content panel and loads magimgurl, trying its local copy path and its server
		// URL. It runs when the pull animation stops or when rl_two is tapped again.
		MobclickAgent.onEvent(context, "1024");
		state = 2;
		
		ll_doctor.setVisibility(View.VISIBLE);
		rl_way.setVisibility(View.GONE);
		rl_content_all.setVisibility(View.VISIBLE);
		
		ImageUtils.loadImage(context,"/mnt/sdcard/wanxueb" + magimgurl,Constants.HOST + magimgurl, iv_Pok, options);
		
		// The first progress item is marked as passed, and the current-stop pointer moves to the
		// second item.
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.through);
		iv_1.setBackgroundDrawable(bd);
		
		iv_now_1.setVisibility(View.INVISIBLE);
		iv_now_2.setVisibility(View.VISIBLE);
		iv_now_3.setVisibility(View.INVISIBLE);
		
		// This stop's own item turns to passed only on a revisit, after the player has already
		// left it once.
		if(twoState == 1){
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.through);
			iv_2.setBackgroundDrawable(bd);
		}
		
		ll_2.setVisibility(View.VISIBLE);
		iv_develop_2.setVisibility(View.VISIBLE);
		
		iv_shade_2.setVisibility(View.GONE);
		// The shade drawable is cleared as well as hidden.
		iv_shade_2.setBackgroundResource(0);
		
		
		// The clip plays from the local copy when FileUtils.isExic finds it there, and otherwise
		// from Constants.HOST plus the same relative path. An empty magvoiceurl plays nothing.
		if (!TextUtils.isEmpty(magvoiceurl)) {
			String soundpath =  "/mnt/sdcard/wanxueb" + magvoiceurl;
			boolean isExic = FileUtils.isExic(soundpath);
			if(isExic){
				UIUtils.getFromNet(context, myMediaPlayer, soundpath);
			}else{
				UIUtils.getFromNet(context, myMediaPlayer, Constants.HOST + magvoiceurl);
			}
		}
		
	}

	private void clickTwo() {
		//必须点开1
		if(state >= 1 && oneState != 0){
			if(twoState == 0){
				/*********************************** 拔萝卜 ***************************************/
				radishAnim = new SceneAnimation(iv_under_two,anim_compass_radish,200);
				radishAnim.setOnFrameFinisedListener(new SceneAnimation.OnFrameFinishedListener() {
					
					@Override
					public void onStop() {
						changeTwo();
					}
					
					@Override
					public void onStart() {
						
					}
				});
			}else{
				//已经拔出了，继续点击
				changeTwo();
			}
		}
	}

	/** 显示第一关的内容 **/
	private void changeOne() {
		
		// Shows the first stop's panel and moves state to 1. It runs when the dig animation stops
		// or when rl_one is tapped again after digging.
		MobclickAgent.onEvent(context, "1023");
			state = 1;
			
			ll_doctor.setVisibility(View.VISIBLE);
			rl_way.setVisibility(View.GONE);
			rl_content_all.setVisibility(View.VISIBLE);
			ImageUtils.loadImage(context,"/mnt/sdcard/wanxueb" + locimgurl,Constants.HOST + locimgurl,iv_Pok,options);
			
			
			iv_now_1.setVisibility(View.VISIBLE);
			iv_now_2.setVisibility(View.INVISIBLE);
			iv_now_3.setVisibility(View.INVISIBLE);
			
			// The first item is marked as passed only on a revisit, after the player has returned
			// to the map once.
			if(oneState == 1){
				bd = ImageUtils.readBitMapDrawable(context, R.drawable.through);
				iv_1.setBackgroundDrawable(bd);
			}
			
			// The caption falls back to pokname when no locdes was given.
			if(TextUtils.isEmpty(locdes)){
				tv_name.setText(pokname);
			}else{
				tv_name.setText(locdes);
			}
			
			// locvoiceurl uses the same local-then-server choice as the second stop's clip.
			if (!TextUtils.isEmpty(locvoiceurl)) {
				String soundpath =  "/mnt/sdcard/wanxueb" + locvoiceurl;
				boolean isExic = FileUtils.isExic(soundpath);
				if(isExic){
					UIUtils.getFromNet(context, myMediaPlayer, soundpath);
				}else{
					UIUtils.getFromNet(context, myMediaPlayer, Constants.HOST + locvoiceurl);
				}
			}
	
	}

	/**
	 * The dig spot has no progress check because it is the first stop. While oneState is 0, each
	 * tap builds a new dig animation on iv_one and shows the panel when it stops. Once the player
	 * has returned to the map, the panel opens directly.
	 */
	private void clickOne() {
		
		if(oneState == 0){
			/*********************************** 挖萝卜 ***************************************/
			radishAnim = new SceneAnimation(iv_one,anim_compass_radish,200);
			radishAnim.setOnFrameFinisedListener(new SceneAnimation.OnFrameFinishedListener() {
				@Override
				public void onStop() {
					changeOne();
				}

				@Override
				public void onStart() {
				}
			});
		}else{
			//已经挖出胡萝卜的时候
			changeOne();
		}
	}

	/**回到地图，并按当前进度更新地图**/
	private void clickFind() {
		
		// Returns to the map and redraws it according to state. This is the only place where
		// oneState and twoState become 1, which is what unlocks the next spot.
		ll_doctor.setVisibility(View.GONE);
		rl_way.setVisibility(View.VISIBLE);
		rl_content_all.setVisibility(View.GONE);
	
		// On leaving stop one, the start flag replaces the rabbit, and on the first return the
		// rabbit moves onto the dig spot. The next target is drawn either as a carrot at the pull
		// spot or, when there is no second stop, as the box's first frame.
		if(state == 1){
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.start_flag);
			iv_start.setBackgroundDrawable(bd);
			
			if (oneState == 0) {
				bd = ImageUtils.readBitMapDrawable(context, R.drawable.rabbit_map);
				iv_one.setBackgroundDrawable(bd);
			}
			
			if(!TextUtils.isEmpty(magimgurl)){
				if(twoState == 0){
					
					bd = ImageUtils.readBitMapDrawable(context, R.drawable.c_r_1);
					iv_under_two.setBackgroundDrawable(bd);
				}
			}else{
				bd = ImageUtils.readBitMapDrawable(context, R.drawable.c_x_1);
				iv_finally.setBackgroundDrawable(bd);
			}
			
			oneState = 1;
			
		}else if(state == 2){
			
			// On leaving stop two, the dig spot is cleared and marked as a step, the rabbit moves
			// to the pull spot, and the box shows its first frame.
			iv_one.setBackgroundResource(0);
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.step);
			iv_pass_one.setBackgroundDrawable(bd);
			
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.rabbit_map);
			iv_under_two.setBackgroundDrawable(bd);
			
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.c_x_1);
			iv_finally.setBackgroundDrawable(bd);
			
			twoState = 1;
		}
		else if(state == 3){
			// On leaving after the box has opened, the rabbit's success frames play while the map
			// is hidden. When they stop, pokId, subid and played are passed on to
			// GameCheackReadActivity and every registered activity is finished.
			finallyState = 1;
			
			rl_way.setVisibility(View.GONE);
			SceneAnimation successAnim = new SceneAnimation(iv_anim,anim_succes,100);
			successAnim.setOnFrameFinisedListener(new SceneAnimation.OnFrameFinishedListener() {
				
				@Override
				public void onStop() {
					Bundle bundle = new Bundle();
					bundle.putString("pokId", pokId);
					bundle.putString("subid", subid);
					bundle.putString("played", played);
					ScreenSwitch.switchActivity(context, GameCheackReadActivity.class,bundle);
					BaseApplication.finishAll();
				}

				@Override
				public void onStart() {
				}
			});
		}
		
	}
	
	/**弹出医生提示**/
	private void showDoctor() {
		// Opens a full-screen transparent dialog with the doctor's hint. Its not-found text
		// finishes every registered activity, dismisses the dialog and logs an event; the cancel
		// icon only dismisses it.
		Dialog dialog = new Dialog(context, R.style.transparent);
		View view = UIUtils.inflate(R.layout.dialog_doctor_indoor);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.MATCH_PARENT));
		
	        // 动画特效
			dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
			dialog.getWindow().setWindowAnimations(R.style.dialogStyle);

			// 操作
			TextView tv_no_find= (TextView) view.findViewById(R.id.tv_no_find);
			ImageView iv_cancle = (ImageView) view.findViewById(R.id.iv_cancle);
			tv_no_find.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseApplication.finishAll();
					dialog.dismiss();
					MobclickAgent.onEvent(context, "1025");
					
				}
			});
			iv_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// 让dialog显示
			dialog.show();
	}

	/**开宝箱 成功 以及成功后的操作**/
	private void showSucce() {
		// Plays the box-opening frames on iv_finally. When they stop, state becomes 3, the last
		// shade is removed, the caption becomes pokname, and the panel shows imgurl and plays
		// voiceurl with the same local-then-server choice as the stops.
		SceneAnimation boxAnim = new SceneAnimation(iv_finally,box,200);
		boxAnim.setOnFrameFinisedListener(new SceneAnimation.OnFrameFinishedListener() {
			@Override
			public void onStop() {
				state = 3;
				MobclickAgent.onEvent(context,"1022");
				ll_doctor.setVisibility(View.VISIBLE);
				iv_shade_3.setVisibility(View.GONE);
				iv_shade_3.setBackgroundResource(0);
				
				tv_name.setText(pokname);
				
				
				rl_way.setVisibility(View.GONE);
				rl_content_all.setVisibility(View.VISIBLE);
				ImageUtils.loadImage(context,"/mnt/sdcard/wanxueb" + imgurl,Constants.HOST + imgurl, iv_Pok, options);
				iv_now_3.setVisibility(View.VISIBLE);
				iv_now_1.setVisibility(View.INVISIBLE);
				iv_now_2.setVisibility(View.INVISIBLE);
				// Marks the progress item of the last stop as passed: the second item if a second
				// stop exists, otherwise the first.
				if (!TextUtils.isEmpty(magimgurl)) {
					bd = ImageUtils.readBitMapDrawable(context, R.drawable.through);
					iv_2.setBackgroundDrawable(bd);
				}else {
					bd = ImageUtils.readBitMapDrawable(context, R.drawable.through);
					iv_1.setBackgroundDrawable(bd);
				}
				
				
				if (!TextUtils.isEmpty(voiceurl)) {
					String soundpath =  "/mnt/sdcard/wanxueb" + voiceurl;
					boolean isExic = FileUtils.isExic(soundpath);
					if(isExic){
						UIUtils.getFromNet(context, myMediaPlayer, soundpath);
					}else{
						UIUtils.getFromNet(context, myMediaPlayer, Constants.HOST + voiceurl);
					}
				}
				
			}

			@Override
			public void onStart() {
				
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent data) {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bd = null;
		// Releasing the shared player also stops any clip still playing.
		myMediaPlayer.release();
	}
	
	
	
}
