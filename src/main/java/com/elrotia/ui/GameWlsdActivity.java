/*
 * Runs a walk across a map with up to three stops for one SubjectPoks.Poks record, switching
 * between a map layer (rl_way) and a detail layer (rl_content_all) that shows the stop's image,
 * caption and voice clip. A non-empty locimgurl adds a first stop and a non-empty magimgurl a
 * second; with neither, only the final stop is reachable. The click handlers share state, oneState
 * and twoState, so the expected order is: open a stop, press ll_find to return to the map (marking
 * that stop done), then open the next. Pressing ll_find after the final stop plays a frame
 * animation and then opens GameCheackReadActivity.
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
import com.elrotia.bean.SubjectPoks;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.UIUtils;
import com.elrotia.view.SceneAnimation;

public class GameWlsdActivity extends BaseActivity {

	private String mPageName = "GameWlsdActivity";
	private GameWlsdActivity context;
	private ImageView iv_doctor,iv_finally,iv_booty_box;
	private AnimationDrawable boxsAnim,radishsAnim,radishtwoAnim;
	private LinearLayout ll_doctor,ll_back,ll_find;
	private RelativeLayout rl_bg,rl_way,rl_two,rl_finally,rl_content_all,rl_one,rl_carrot_under;
	private ImageView iv_way,iv_w_carrot_map,iv_pass_finally,iv_pass_two,iv_pass_one,iv_under_two;
	private ImageView iv_shade_3,iv_shade_2,iv_under_light;
	private ImageView iv_rabbit_baby,iv_start,iv_pass_start,iv_anim,iv_Pok;
	private ImageView iv_one;
	private TextView tv_name;
	/**
	 * Read from the intent in init and dereferenced throughout without checks, so the screen needs
	 * a "poks" extra; its locimgurl and magimgurl decide which stops exist.
	 */
	private SubjectPoks.Poks poks ;
	/**
	 * Scratch reference reused for every bitmap read here; each assignment only replaces the
	 * reference, while the drawable stays on the view it was set on.
	 */
	private BitmapDrawable bd;
	private String subid;
	private int shareState;
	private String pokId;
	private String subjectName;
	private boolean longDistance;

	private final int RESULT_CODE_SUBJECT = 200;
	private final int REQUEST_CODE_SUBJECT = 100;
	/**
	 * One player shared by the background clip, every stop's voice clip and the success clip;
	 * released in onDestroy.
	 */
	private MediaPlayer myMediaPlayer;
	private int state = 0;//0(开始未执行) 1(一) 2(二)  3(结束)
	/**
	 * Set to 1 only when ll_find is pressed while state is 1.
	 */
	private int oneState = 0;//0 未执行 1已经完成
	/**
	 * Set to 1 only when ll_find is pressed while state is 2; clickFinally needs it when a second
	 * stop exists.
	 */
	private int twoState = 0;//0 未执行 1已经完成
	private int finallyState = 0;//0 未执行 1已经完成
	/**
	 * Built in initData for images loaded into iv_Pok: cached on disk but not in memory,
	 * downsampled by an integer factor, decoded as RGB_565 and drawn with corner radius 20.
	 */
	private DisplayImageOptions options;
	private ImageView iv_0, iv_1, iv_2, iv_3,iv_develop_0,iv_develop_1,iv_develop_2;
	private LinearLayout ll_0, ll_1, ll_2, ll_3;
	int[] box = new int[] { R.drawable.c_x_1, R.drawable.c_x_2, R.drawable.c_x_21, R.drawable.c_x_3, R.drawable.c_x_31,
			R.drawable.c_x_4, R.drawable.c_x_41 };
	int[] anim_compass_radish = new int[] { R.drawable.c_r_1, R.drawable.c_r_2, R.drawable.c_r_3,R.drawable.c_r_4,
			R.drawable.c_r_5, R.drawable.c_r_6, R.drawable.c_r_7, R.drawable.c_r_9 };
	private SceneAnimation radishAnim;
	private ImageView iv_now_1,iv_now_2,iv_now_3;
	/**
	 * Frames played on iv_anim by the success branch of clickFind, after the final stop.
	 */
	int[] anim_succes = new int[] { R.drawable.wlsd_1, R.drawable.wlsd_2, R.drawable.wlsd_3,R.drawable.wlsd_4,
			R.drawable.wlsd_5, R.drawable.wlsd_6, R.drawable.wlsd_7, R.drawable.wlsd_8,R.drawable.wlsd_9,R.drawable.wlsd_10  };
	
	@Override
	protected void init() {
		setContentView(R.layout.activity_game_wlsd);
		context = this ;
		subid = this.getIntent().getStringExtra("subid");
		pokId = this.getIntent().getStringExtra("pokId");
		shareState = getIntent().getIntExtra("shareState", 0);
		subjectName = this.getIntent().getStringExtra("name");
		longDistance = getIntent().getBooleanExtra("longDistance",false);
		poks = (SubjectPoks.Poks)this.getIntent().getSerializableExtra("poks");
	}
	
	@Override
	protected void initView() {
		rl_bg = (RelativeLayout)findViewById(R.id.rl_bg);
		
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_doctor = (LinearLayout)findViewById(R.id.ll_doctor);
		ll_doctor.setOnClickListener(this);
		iv_doctor = (ImageView)findViewById(R.id.iv_doctor);
		// The cast needs the layout to give iv_doctor an AnimationDrawable background; any other
		// drawable throws ClassCastException here.
		AnimationDrawable doctorAnim = (AnimationDrawable)iv_doctor.getBackground();
		doctorAnim.start();
		
		rl_way = (RelativeLayout)findViewById(R.id.rl_way);
		iv_way = (ImageView)findViewById(R.id.iv_way);
 
		rl_finally = (RelativeLayout)findViewById(R.id.rl_finally);
		rl_finally.setOnClickListener(this);
		iv_pass_finally = (ImageView)findViewById(R.id.iv_pass_finally);
		iv_finally = (ImageView)findViewById(R.id.iv_finally);
		rl_two = (RelativeLayout)findViewById(R.id.rl_two);
		rl_two.setOnClickListener(this);
		iv_pass_two = (ImageView)findViewById(R.id.iv_pass_two);
		iv_under_two = (ImageView)findViewById(R.id.iv_under_two);
		rl_one = (RelativeLayout)findViewById(R.id.rl_one);
		rl_one.setOnClickListener(this);
		iv_pass_one = (ImageView)findViewById(R.id.iv_pass_one);
		iv_one = (ImageView)findViewById(R.id.iv_one);
		iv_pass_start = (ImageView)findViewById(R.id.iv_pass_start);
		iv_start = (ImageView)findViewById(R.id.iv_start);
	
		iv_anim = (ImageView)findViewById(R.id.iv_anim);
		

		rl_content_all = (RelativeLayout)findViewById(R.id.rl_content_all);
		
		tv_name = (TextView)findViewById(R.id.tv_name);
		iv_Pok = (ImageView)findViewById(R.id.iv_Pok);
		iv_Pok.setMaxHeight(710);
		iv_Pok.setMaxWidth(355);
		ll_find = (LinearLayout)findViewById(R.id.ll_find);
		ll_find.setOnClickListener(this);
		
		ll_0 = ((LinearLayout) findViewById(R.id.ll_0));
		iv_0 = ((ImageView) findViewById(R.id.iv_0));
		iv_develop_0 = ((ImageView) findViewById(R.id.iv_develop_0));
		ll_1 = ((LinearLayout) findViewById(R.id.ll_1));
		ll_1.setOnClickListener(this);
		iv_1 = ((ImageView) findViewById(R.id.iv_1));
		iv_now_1 = ((ImageView) findViewById(R.id.iv_now_1));
		iv_develop_1 = ((ImageView) findViewById(R.id.iv_develop_1));
		ll_2 = ((LinearLayout) findViewById(R.id.ll_2));
		ll_2.setOnClickListener(this);
		iv_2 = ((ImageView) findViewById(R.id.iv_2));
		iv_now_2 = ((ImageView) findViewById(R.id.iv_now_2));
		iv_develop_2 = ((ImageView) findViewById(R.id.iv_develop_2));
		iv_shade_2 = ((ImageView) findViewById(R.id.iv_shade_2));
		iv_shade_3 = ((ImageView) findViewById(R.id.iv_shade_3));
		ll_3 = ((LinearLayout) findViewById(R.id.ll_3));
		ll_3.setOnClickListener(this);
		iv_3 = ((ImageView) findViewById(R.id.iv_3));
		iv_now_3 = ((ImageView) findViewById(R.id.iv_now_3));
		ll_0 = ((LinearLayout) findViewById(R.id.ll_0));
		ll_0.setOnClickListener(this);
	}
	
	/**
	 * Reads views found by initView and the poks read by init, so it must run after both.
	 */
	@Override
	protected void initData() {
		myMediaPlayer = new MediaPlayer();
		// Loads the map's background clip into the shared player from the app's assets.
		UIUtils.getFromAssets(context, myMediaPlayer, "subVoice/subVoice/bg/map_ready.m4a");
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(20))// 圆角显示
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		bd = ImageUtils.readBitMapDrawable(context,R.drawable.booty_map);
		rl_bg.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context,R.drawable.way);
		iv_way.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context,R.drawable.defaults);
		iv_Pok.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context,R.drawable.rabbit_map);
		iv_start.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context,R.drawable.level_pass);
		iv_pass_start.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context,R.drawable.one_step);
		iv_0.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context,R.drawable.level_pass);
		iv_pass_finally.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context,R.drawable.find);
		iv_3.setBackgroundDrawable(bd);
		
		// The final stop's shade starts visible and is removed only in showSucce.
		iv_shade_3.setVisibility(View.VISIBLE);
		
		// Example: locimgurl set and magimgurl empty takes the inner else, hiding row two; both
		// empty takes the outer else, where only the final box animates and clickFinally accepts
		// the first tap.
		if (!TextUtils.isEmpty(poks.locimgurl)) {
			bd = ImageUtils.readBitMapDrawable(context,R.drawable.level_pass);
			iv_pass_one.setBackgroundDrawable(bd);
			iv_one.setVisibility(View.VISIBLE);
			
			// iv_one's layout background must be an AnimationDrawable; the reference is kept so
			// clickOne can stop it.
			radishsAnim = (AnimationDrawable) iv_one.getBackground();
			radishsAnim.start();
			
			ll_1.setVisibility(View.VISIBLE);
			iv_develop_1.setVisibility(View.VISIBLE);
			bd = ImageUtils.readBitMapDrawable(context,R.drawable.here);
			iv_1.setBackgroundDrawable(bd);

			if (!TextUtils.isEmpty(poks.magimgurl)) {
				bd = ImageUtils.readBitMapDrawable(context,R.drawable.level_pass);
				iv_pass_two.setBackgroundDrawable(bd);
				
				bd = ImageUtils.readBitMapDrawable(context,R.drawable.carrot_under);
				iv_under_two.setBackgroundDrawable(bd);
				ll_2.setVisibility(View.VISIBLE);
				iv_develop_2.setVisibility(View.VISIBLE);
				bd = ImageUtils.readBitMapDrawable(context,R.drawable.here);
				iv_2.setBackgroundDrawable(bd);
				iv_shade_2.setVisibility(View.VISIBLE);
			}else{
				iv_develop_1.setVisibility(View.GONE);
				ll_2.setVisibility(View.GONE);
				iv_develop_2.setVisibility(View.VISIBLE);
				iv_shade_2.setVisibility(View.GONE);
			}
		}else{
			// With no first stop the final box animates from the start, the only target on the
			// map.
			boxsAnim = (AnimationDrawable) iv_finally.getBackground();
			boxsAnim.start();
			ll_1.setVisibility(View.GONE);
			iv_develop_1.setVisibility(View.GONE);
			ll_2.setVisibility(View.GONE);
			iv_shade_2.setVisibility(View.GONE);
		}
	}
 

	@Override
	public void onClick(View v) {
		// Routes every click registered in initView; the three stop taps log analytics event
		// "1022" before acting.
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
			MobclickAgent.onEvent(context, "1022");
			clickFinally();
			break;
		case R.id.rl_two:
			MobclickAgent.onEvent(context, "1022");
			clickTwo();
			break;
		case R.id.rl_one:
			MobclickAgent.onEvent(context, "1022");
			clickOne();
			break;
		// Each of the four row taps switches back to the map with the detail panel and doctor
		// button hidden, and changes no state counter.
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
		}
	}
	
	/**
	 * 点击拿萝卜的按钮
	 */
	private void clickFinally(){
		// Without a first stop the final stop opens on any tap, whatever state holds.
		if (TextUtils.isEmpty(poks.locimgurl)) {
			showSucce();
			return;
		}
		// With a second stop, the final opens only after leaving step two through ll_find
		// (twoState 1); with just one stop, after leaving step one (oneState 1). Any other tap
		// does nothing.
		if (!TextUtils.isEmpty(poks.magimgurl)) {
			if (state>=2 && twoState == 1) {
				
				showSucce();
			}
		}else{
			if (state>=1 && oneState == 1) {
				showSucce();
			}
		}
	}
	
	/**
	 * Shows step two: state becomes 2, the magimgurl image loads and magvoiceurl plays if set.
	 * tv_name is not updated, so it keeps the caption changeOne set.
	 */
	private void changeTwo(){
		state = 2;
		ll_doctor.setVisibility(View.VISIBLE);
		rl_way.setVisibility(View.GONE);
		rl_content_all.setVisibility(View.VISIBLE);
		ImageUtils.loadImage(context,poks.magimgurl, iv_Pok, options);
		
		// Row one gets the through art, since clickTwo only gets here once oneState is non-zero.
		bd = ImageUtils.readBitMapDrawable(context,R.drawable.through);
		iv_1.setBackgroundDrawable(bd);
		
		iv_now_1.setVisibility(View.INVISIBLE);
		iv_now_2.setVisibility(View.VISIBLE);
		iv_now_3.setVisibility(View.INVISIBLE);
		
		if(twoState==1){
			bd = ImageUtils.readBitMapDrawable(context,R.drawable.through);
			iv_2.setBackgroundDrawable(bd);
		}
		
		ll_2.setVisibility(View.VISIBLE);
		iv_develop_2.setVisibility(View.VISIBLE);
		iv_shade_2.setVisibility(View.GONE);
		// Clearing the background resource drops the shade's drawable as well as hiding the view.
		iv_shade_2.setBackgroundResource(0);
		
		if(!TextUtils.isEmpty(poks.magvoiceurl)){
			UIUtils.getFromNet(context,myMediaPlayer, poks.magvoiceurl);
		}
	}
	
	private void clickTwo(){
		// Step two opens only on a map that has one (magimgurl), after step one was shown
		// (state 1) and the map was revisited, because oneState becomes 1 only in clickFind.
		// radishtwoAnim is assigned in that same clickFind branch.
		if(state>=1 && oneState != 0 && !TextUtils.isEmpty(poks.magimgurl)){
			radishtwoAnim.stop();
			changeTwo();
		}
	}
	/**
	 * Shows step one and sets state to 1 whatever it was before, so a later tap on rl_one moves
	 * the walk back to step one.
	 */
	private void changeOne(){
		state = 1;
		ll_doctor.setVisibility(View.VISIBLE);
		rl_way.setVisibility(View.GONE);
		rl_content_all.setVisibility(View.VISIBLE);
		ImageUtils.loadImage(context,poks.locimgurl, iv_Pok, options);
		iv_now_1.setVisibility(View.VISIBLE);
		iv_now_2.setVisibility(View.INVISIBLE);
		iv_now_3.setVisibility(View.INVISIBLE);
		
		// On a revisit after ll_find, row one shows the through art.
		if (oneState == 1) {
			bd = ImageUtils.readBitMapDrawable(context,R.drawable.through);
			iv_1.setBackgroundDrawable(bd);
		}
		// Caption falls back to pokname when locdes is empty.
		if(TextUtils.isEmpty(poks.locdes)){
			tv_name.setText(poks.pokname);
		}else{
			tv_name.setText(poks.locdes);
		}
		if (!TextUtils.isEmpty(poks.locvoiceurl)) {
			UIUtils.getFromNet(context,myMediaPlayer, poks.locvoiceurl);
		}
	}
	/**
	 * radishsAnim is assigned only in initData when locimgurl is non-empty, so the stop call is
	 * wrapped to let the tap through even while it is still null.
	 */
	private void clickOne(){
		try {
			radishsAnim.stop();
		} catch (Exception e) {
			
		}
		
		changeOne();
	}
	
	
	/**
	 * 开始找兔宝宝
	 */
	private void clickFind(){
		// Always returns to the map first, then advances by state; with state 0 nothing else
		// changes.
		ll_doctor.setVisibility(View.GONE);
		rl_way.setVisibility(View.VISIBLE);
		rl_content_all.setVisibility(View.GONE);
		// Leaving step one: mark oneState 1 and animate the next target, the step-two radish when
		// magimgurl is set, otherwise the final box.
		if (state == 1) {
			bd = ImageUtils.readBitMapDrawable(context,R.drawable.start_flag);
			iv_start.setBackgroundDrawable(bd);
			if(oneState==0){
				bd = ImageUtils.readBitMapDrawable(context,R.drawable.rabbit_map);
				iv_one.setBackgroundDrawable(bd);
			}
			if (!TextUtils.isEmpty(poks.magimgurl)) {
				if (twoState == 0) {
					// Replaces the carrot_under bitmap set in initData with the radish animation
					// resource so it can be cast and started.
					iv_under_two.setBackgroundResource(R.anim.anim_compass_radish);
					radishtwoAnim = (AnimationDrawable) iv_under_two.getBackground();
					radishtwoAnim.start();
				}
			}else{
				boxsAnim = (AnimationDrawable) iv_finally.getBackground();
				boxsAnim.start();
			}
			oneState = 1;
		}else if(state == 2){

			// Leaving step two: clear step one's icon, swap its pass marker for step art, put
			// rabbit art under step two and start the final box; twoState 1 then unlocks
			// clickFinally.
			iv_one.setBackgroundResource(0);

			bd = ImageUtils.readBitMapDrawable(context,R.drawable.step);
			iv_pass_one.setBackgroundDrawable(bd);
			bd = ImageUtils.readBitMapDrawable(context,R.drawable.rabbit_map);
			iv_under_two.setBackgroundDrawable(bd);
			
			boxsAnim = (AnimationDrawable) iv_finally.getBackground();
			boxsAnim.start();
			twoState = 1;
		}else if(state == 3){
			// After the final stop: hide the map too, play the success clip from assets and run
			// anim_succes on iv_anim; the next screen opens only when the animation reports
			// onStop.
			finallyState = 1;
			rl_way.setVisibility(View.GONE);
			UIUtils.getFromAssets(context,myMediaPlayer, "subVoice/subVoice/bg/p.mp3");
				SceneAnimation successAnim = new SceneAnimation(iv_anim, anim_succes, 60);
				successAnim.setOnFrameFinisedListener(new SceneAnimation.OnFrameFinishedListener() {
					
					@Override
					public void onStop() {
						// Forwards the launch extras plus the record's played and pokname; title
						// and subtitle are read from the intent here, not stored in init.
						Bundle bundle = new Bundle();
						bundle.putString("pokId", pokId);
						bundle.putString("subid", subid);
						bundle.putString("played", poks.played);
						bundle.putString("name", subjectName);
						bundle.putString("pokName", poks.pokname);
						bundle.putInt("shareState", shareState);
						bundle.putBoolean("longDistance", longDistance);
						bundle.putString("title", getIntent().getStringExtra("title"));
						bundle.putString("subtitle", getIntent().getStringExtra("subtitle"));
		     			ScreenSwitch.switchActivity(context, GameCheackReadActivity.class,bundle);
						ScreenSwitch.finish(context);
					}
					
					@Override
					public void onStart() {
					}
				});
		}
	}
	
	/**
	 * Shows a full-screen dialog on a transparent style; tv_no_find closes the dialog and ends
	 * this activity, logging event "1025", while iv_cancle only closes the dialog.
	 */
	private void showDoctor() {
		final Dialog dialog = new Dialog(context,R.style.transparent);
		View view = UIUtils.inflate(R.layout.dialog_doctor_indoor);
		dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		dialog.getWindow().setWindowAnimations(R.style.dialogStyle);
		TextView tv_no_find = (TextView)view.findViewById(R.id.tv_no_find);
		ImageView iv_cancle = (ImageView) view.findViewById(R.id.iv_cancle);
		tv_no_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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
		dialog.show();
	}
	
	/**
	 * Opens the final stop; setting state to 3 is what makes the next ll_find take the success
	 * branch.
	 */
	private void showSucce() {
		state = 3;  
		MobclickAgent.onEvent(context, "1022");
		ll_doctor.setVisibility(View.VISIBLE);
		iv_shade_3.setVisibility(View.GONE);
		iv_shade_3.setBackgroundResource(0);
		tv_name.setText(poks.pokname);
		rl_way.setVisibility(View.GONE);
		rl_content_all.setVisibility(View.VISIBLE);
		// Shows the record's main imgurl, replacing the stop image, while tv_name above switches
		// to pokname.
		ImageUtils.loadImage(context, poks.imgurl, iv_Pok, options);
		
		iv_now_3.setVisibility(View.VISIBLE);
		iv_now_1.setVisibility(View.INVISIBLE);
		iv_now_2.setVisibility(View.INVISIBLE);
		
		// The last middle row that exists gets the through art: row two when magimgurl is set,
		// else row one.
		if (!TextUtils.isEmpty(poks.magimgurl)) {
			bd = ImageUtils.readBitMapDrawable(context,R.drawable.through);
			iv_2.setBackgroundDrawable(bd);
		}else{
			bd = ImageUtils.readBitMapDrawable(context,R.drawable.through);
			iv_1.setBackgroundDrawable(bd);
		}
		
		if (!TextUtils.isEmpty(poks.voiceurl)) {
			UIUtils.getFromNet(context, myMediaPlayer, poks.voiceurl);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent data) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is reported only while the application-level flag is on; onPause checks the
		// same flag, so starts and ends stay paired.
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bd = null ;
		// Releases the shared player's native resources and drops the reference so it is not used
		// after destroy.
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}
}
