/*
 * Lets the user pick interest topics and uploads them together with a nickname and age. initData
 * seeds or reads the eight topics in ThemDao, and addData paints each topic's TextView from its
 * stored ischeck flag. onClick routes topic taps to checkInterest, which flips the flag in the
 * database and keeps interestList in step with it. The ok button posts nikename, age and
 * interestList through putUserInfo, and a reply code of "0" calls BaseApplication.finishAll. In
 * the stored flag, 0 marks a chosen topic and 1 an unchosen one.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.ApiReqModel;
import com.elrotia.bean.ThemInfo;
import com.elrotia.db.ThemDao;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.XHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class InternetActivity extends BaseActivity {
	
	private ImageView iv_back;
	private LinearLayout ll_login;
	private TextView tv_ok;
	private TextView tv_science;
	private TextView tv_art;
	private TextView tv_health;
	private TextView tv_safety;
	private TextView tv_live;
	private TextView tv_plant;
	private TextView tv_animal;
	private TextView tv_cate;
	/**
	 * Holds this activity so that the anonymous HTTP callback and the helpers can use it as their
	 * Context.
	 */
	private InternetActivity context;
	/**
	 * Reused for every background read, so each assignment replaces the previous drawable
	 * reference.
	 */
	private BitmapDrawable bd;
	
	private String nikename;
	private String age;
	private ThemDao dao;
	private List<ThemInfo> themInfos;
	private String mPageName = "InternetActivity";
	private Dialog diaLog;
	/**
	 * Topic ids kept as strings; these are the interests sent on upload. Only initData and
	 * checkInterest change the list, and removing an id that is not in it leaves the list
	 * unchanged.
	 */
	private List<String> interestList = new ArrayList<String>();
	
	@Override
	protected void init() {
		setContentView(R.layout.activity_internet);
		context = this;
		// Both values are null when the launching Intent lacks the extra, and putUserInfo sends
		// them unchanged.
		nikename = getIntent().getStringExtra("nikename");
		age = getIntent().getStringExtra("age");
		// Registers this activity with BaseApplication, whose finishAll is called after a
		// successful upload and from ll_login.
		BaseApplication.addActivity(context);
	}

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// Every clickable view shares this activity as its listener, so onClick tells them apart
		// by view id.
		iv_back.setOnClickListener(this);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		ll_login.setOnClickListener(this);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		tv_science = (TextView) findViewById(R.id.tv_science);
		tv_science.setOnClickListener(this);
		tv_art = (TextView) findViewById(R.id.tv_art);
		tv_art.setOnClickListener(this);
		tv_health = (TextView) findViewById(R.id.tv_health);
		tv_health.setOnClickListener(this);
		tv_safety = (TextView) findViewById(R.id.tv_safety);
		tv_safety.setOnClickListener(this);
		tv_live = (TextView) findViewById(R.id.tv_live);
		tv_live.setOnClickListener(this);
		tv_plant = (TextView) findViewById(R.id.tv_plant);
		tv_plant.setOnClickListener(this);
		tv_animal = (TextView) findViewById(R.id.tv_animal);
		tv_animal.setOnClickListener(this);
		tv_cate = (TextView) findViewById(R.id.tv_cate);
		tv_cate.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The ok button's background is set once here; the topic backgrounds are set later by
		// addData.
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.btn_pressed);
		tv_ok.setBackgroundDrawable(bd);
		dao = new ThemDao(context, 1);
		List<ThemInfo> themInfos = dao.findAll();
		// First run only: seeds the eight topics, all with ischeck 0, and pre-fills interestList
		// with "1" to "8". When rows already exist, interestList starts with the stored chosen ids
		// and changes through taps.
		if(themInfos.size() <= 0) {
			dao.add(1, "科学", 0);
			dao.add(2, "艺术", 0);
			dao.add(3, "生活", 0);
			dao.add(4, "植物", 0);
			dao.add(5, "动物", 0);
			dao.add(6, "美食", 0);
			dao.add(7, "健康", 0);
			dao.add(8, "安全", 0);
			interestList.add("1");
			interestList.add("2");
			interestList.add("3");
			interestList.add("4");
			interestList.add("5");
			interestList.add("6");
			interestList.add("7");
			interestList.add("8");
		} else {
			interestList.addAll(dao.findId());
		}
		addData();
	}
	
	private void addData(){
		// Re-reads every row into the field, because the list in initData is a local that shadows
		// it, so freshly seeded rows are included.
		themInfos = dao.findAll();
		for(int i = 0 ; i < themInfos.size() ; i++) {
			int id = themInfos.get(i).gettId();
			int Ischeck = themInfos.get(i).getIscheck();
			String name = themInfos.get(i).getName();
			// A flag of 0 means chosen and gives orange text with the chosen drawable; any other
			// value gives grey text and the unchosen drawable. For example, a freshly seeded row
			// (3, 生活, 0) paints tv_live orange.
			String color= (Ischeck==0)?"#FA7440":"#aeaeae";
			int drawable = (Ischeck==0)?R.drawable.intersting_chioced:R.drawable.intresting_no_choice;
			LogUtils.e("====id===="+id+"===Ischeck==="+Ischeck+"===name==="+name+"===color==="+color
					+"===drawable=="+drawable);
			// Ids map to views by fixed numbers that match onClick: 3 is tv_live, 6 tv_cate, 7
			// tv_health and 8 tv_safety. Ids outside 1 to 8 are ignored.
			switch (id) {
			case 1:
				tv_science.setText(name);
				tv_science.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context, drawable);
				tv_science.setBackgroundDrawable(bd);
				break;
			case 2:
				tv_art.setText(name);
				tv_art.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context, drawable);
				tv_art.setBackgroundDrawable(bd);
				break;
			case 3:
				tv_live.setText(name);
				tv_live.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context, drawable);
				tv_live.setBackgroundDrawable(bd);
				break;
			case 4:
				tv_plant.setText(name);
				tv_plant.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context, drawable);
				tv_plant.setBackgroundDrawable(bd);
				break;
			case 5:
				tv_animal.setText(name);
				tv_animal.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context, drawable);
				tv_animal.setBackgroundDrawable(bd);
				break;
			case 6:
				tv_cate.setText(name);
				tv_cate.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context, drawable);
				tv_cate.setBackgroundDrawable(bd);
				break;
			case 7:
				tv_health.setText(name);
				tv_health.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context, drawable);
				tv_health.setBackgroundDrawable(bd);
				break;
			case 8:
				tv_safety.setText(name);
				tv_safety.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context, drawable);
				tv_safety.setBackgroundDrawable(bd);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Toggles one topic: reads its stored flag, paints the opposite state, writes the opposite
	 * flag and mirrors the change in interestList. For example, topic 2 stored as 0 turns grey, is
	 * updated to 1 and "2" is removed; a second tap finds 1, turns orange, writes 0 and appends
	 * "2" at the end.
	 */
	private void checkInterest(int id,String name,TextView tv){
		int Ischeck = dao.findIsCheck("ischeck", id + "");
		LogUtils.e("====点击了======"+id + "====="+" name==="+name+"======Ischeck==="+Ischeck);
		// These colours are the inverse of addData's because they show the state after this tap,
		// not the stored one.
		String color= (Ischeck==0)?"#aeaeae":"#FA7440";
		int drawable = (Ischeck==0)?R.drawable.intresting_no_choice:R.drawable.intersting_chioced;
		tv.setTextColor(Color.parseColor(color));
		bd = ImageUtils.readBitMapDrawable(context, drawable);
		tv.setBackgroundDrawable(bd);
		if(Ischeck==0){
			dao.update(id, 1, name);
			interestList.remove(id+"");
		}else{
			dao.update(id, 0, name);
			interestList.add(id+"");
		}
		LogUtils.e("=======interestList==="+interestList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			ScreenSwitch.finish(context);
			break;
		case R.id.tv_ok:
			// faceurl is sent empty and frole and gender as "0". The list is read only while the
			// JSON is built, so later taps do not alter a request already under way.
			putUserInfo(nikename, "", "0", "0", age,interestList);
			LogUtils.e("==interestList="+interestList.size());
			break;
		case R.id.ll_login:
			// Skips the upload entirely.
			BaseApplication.finishAll();
			break;
		case R.id.tv_science:
			checkInterest(1, "科学", tv_science);
			break;
		case R.id.tv_art:
			checkInterest(2, "艺术", tv_art);
			break;
		case R.id.tv_health:
			checkInterest(7, "健康", tv_health);
			break;
		case R.id.tv_safety:
			checkInterest(8, "安全", tv_safety);
			break;
		case R.id.tv_live:
			checkInterest(3, "生活", tv_live);
			break;
		case R.id.tv_plant:
			checkInterest(4, "植物", tv_plant);
			break;
		case R.id.tv_animal:
			checkInterest(5, "动物", tv_animal);
			break;
		case R.id.tv_cate:
			checkInterest(6, "美食", tv_cate);
			break;
		default:
			break;
		}
	}
	
	private void putUserInfo(String nikename,String faceurl,String frole,String gender,String age,List<String> list_id){
		diaLog = MyDialog.getInstance().getMyDialog(context, "正在上传。。。");
		diaLog.show();
		JsonObject data = new JsonObject();
		try {
			JsonArray array = new JsonArray();
			if(list_id!=null){
				for (int i = 0; i < list_id.size(); i++) {
					// Each id becomes an object holding it as a string, so ["1","5"] yields
					// [{"id":"1"},{"id":"5"}]. Each object is serialised and parsed back into an
					// equal element before it is added.
					JsonObject obj = new JsonObject();
					obj.addProperty("id", list_id.get(i));
					JsonParser jsonParser = new JsonParser();
					JsonElement  element = jsonParser.parse(obj.toString());
					array.add(element);
				}
			}
			data.addProperty("nikename", nikename);
			data.addProperty("faceurl", faceurl);
			data.addProperty("frole", frole);
			data.addProperty("gender", gender);
			data.addProperty("age", age);
			data.add("interests", array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		XHttpUtils.getHttp(Constants.SETUSERINFO, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("===提交用户信息成功=="+responseInfo.result);
				diaLog.dismiss();
				ApiReqModel bean =  parserJSON(responseInfo.result);
				// Only code "0" counts as success. A null bean or any other code shows the
				// server's msg, or a generic busy text when there is none, and the screen stays
				// open.
				if(bean != null && "0".equals(bean.getCode())){
					BaseApplication.finishAll();
				}else{
					ToastUtils.show(context, bean != null && bean.getMsg() != null ? bean.getMsg() : "系统繁忙，请稍候再试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a transport failure the dialog closes and the busy text is shown; nothing is
				// retried, and the database flags keep the values the taps set.
				diaLog.dismiss();
				ToastUtils.show(context, "系统繁忙，请稍候再试");
				LogUtils.e("访问登录失败===="+error+"============="+msg);
			}
		});
	}
	
	private ApiReqModel parserJSON(String json){
		Gson gson = new Gson();
		// Gson's fromJson throws JsonSyntaxException on a malformed body.
		ApiReqModel bean = gson.fromJson(json, ApiReqModel.class);
		LogUtils.e("msg"+(bean != null ? bean.getMsg() : json));
		return bean;
	}
	
	/**=====================umeng统计=======================*/
	/** 在主页面中实现统计分析页面时，结合页面生命周期调用页面统计API。在onResume中调用
	 * onPageStart，在onPause中调用onPageEnd；这样才能够统计到页面的停留时长。
	 * **/
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause
												// 之前调用,因为 onPause
												// 中会保存信息
		MobclickAgent.onPause(this);
	}
}
