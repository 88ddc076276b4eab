/*
 * Hosts the app's tabbed home: three radio buttons pick a page index, and each choice is swapped
 * into the pager container as a fragment. When started with type "js", it can instead forward
 * straight to an indoor or subject screen built from intent extras, and the first tab is loaded
 * only when that screen returns. The scene read in init steers that choice in initData, and the
 * static currentItem records the page last set.
 */
package com.elrotia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.BaseFragment;
import com.elrotia.base.FragmentFactory;
import com.elrotia.utils.ScreenSwitch;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	public static final int RESULT_CODE_REFRUSH_DATA = 2457;
	public static final int exit = 1193046;

	private RadioGroup rg_content;
	private final String mPageName = "MainActivity";
	private MainActivity context;
	private String type;
	private String id;
	/**
	 * Request code for screens forwarded from initData; onActivityResult acts only on results that
	 * carry it.
	 */
	private int REQUEST_CODE_REFRUSH_DATA = 1002;

	@Override
	protected void init() {
		setContentView(R.layout.activity_main);
		context = this;
		type = getIntent().getStringExtra("type");
		// A missing extra gives scene 1, the same as the field's own default.
		scene = getIntent().getIntExtra("scene", 1);
		LogUtils.e("====type==" + type +  "==scene="+scene);
		
		
	}

	@Override
	protected void initData() {
		// Only type "js" can forward: scene 0 needs a buildid and scene 1 a subid, and a missing
		// id falls back to the first tab. Any other scene with type "js" takes neither branch.
		if("js".equals(type)){
			if(scene ==0){
				id = getIntent().getStringExtra("buildid");
				if (!TextUtils.isEmpty(id)){
					LogUtils.e("====type==" + type +  "==scene="+scene + "=-==" + id);
					Bundle bundle = new Bundle();
					bundle.putString("buildid", id);
					bundle.putString("addr", getIntent().getStringExtra("addr"));
					// Started for a result so that its return reaches onActivityResult with
					// REQUEST_CODE_REFRUSH_DATA.
					ScreenSwitch.switchActivity(context, IndoorThemActivity.class,
							bundle,
							REQUEST_CODE_REFRUSH_DATA);
				}else{
					setPage(0);
				}
			}else if(scene ==1){
				id = getIntent().getStringExtra("subid");
				if (!TextUtils.isEmpty(id)){
					Bundle bundle = new Bundle();
					bundle.putString("subid", id);
					// The subject screen gets its scene as the string "1" and its type as "-1",
					// not this activity's own values.
					bundle.putString("type", "-1");
					bundle.putString("scene", "1");
					bundle.putString("name", getIntent().getStringExtra("name"));
					LogUtils.e("===scene==SubjectActivity==" + scene);
					ScreenSwitch.switchActivity(context, SubjectActivity.class,
							bundle,
							REQUEST_CODE_REFRUSH_DATA);
				}else{
					setPage(0);
				}
			}
		}else{
			setPage(0);
		}
		
		LogUtils.e("==initData==");

		
	}
	
	@Override
	public void initView() {
		rg_content = (RadioGroup) this.findViewById(R.id.rg_content);
		// The default tab is checked before the listener is attached, so this check does not
		// itself call setPage.
		rg_content.check(R.id.rb_content_nearby);
		rg_content.setOnCheckedChangeListener(this);
		
		LogUtils.e("===mainActivity====initView");
	}
	private int scene =1;
	public int getScene() {
		return scene;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Button ids map to FragmentFactory positions 0 to 2; an unknown id leaves -1 and the
		// shown page is kept.
		int index = -1;
		switch (checkedId) {
		case R.id.rb_content_nearby:
			index = 0;
			break;
		case R.id.rb_content_state:
			index = 1;
			break;
		case R.id.rb_content_me:
			index = 2;
			break;
		}

		if (index != -1) {
			setPage(index);
		}
	}
	
	/**
	 * Static, so it holds the last page set by any instance of this activity.
	 */
	private static int currentItem = 0;
	public static void setCurrentItem(int position) {
		currentItem = position;
	}
	/**
	 * 设置当前的页面
	 * 
	 * @param position
	 */
	public void setPage(int position) {
		LogUtils.e("===setPage===");
		setCurrentItem(position);
		BaseFragment fragment = FragmentFactory.createFragment(position);
		show(fragment);
	}
	
	public void show(BaseFragment fragment) {
		LogUtils.e("===show===" + fragment);
		// Replaces whatever occupies R.id.pager and commits with commitAllowingStateLoss, so a
		// switch made after the activity's state was saved, such as one from onActivityResult,
		// does not throw. Such a change can be lost if the activity is later restored.
		FragmentManager fm = context.getSupportFragmentManager();
		// 开启事务
		FragmentTransaction ft = fm.beginTransaction();
		// 将帧布局替换成fragment
		ft.replace(R.id.pager, fragment);
		// 提交事务
		ft.commitAllowingStateLoss();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A return from the forwarded screen (no page shown yet) loads the first tab; with a page
		// shown, the page that opened the screen gets the result.
		if (requestCode == REQUEST_CODE_REFRUSH_DATA) {
			Fragment shown = getSupportFragmentManager().findFragmentById(R.id.pager);
			if (shown instanceof BaseFragment) {
				((BaseFragment) shown).refrushView(resultCode, data);
			} else {
				setPage(0);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics sessions are reported only when BaseApplication.isOpenUmeng is set; onResume
		// mirrors this.
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onPause(this);
		}
		LogUtils.e("===mainActivity====onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BaseApplication.isOpenUmeng) {
			MobclickAgent.onResume(this);
		}
		LogUtils.e("===mainActivity====onResume");
	}

}
