/*
 * Shows and edits a user profile (face image, nickname, age, gender, interests): it fills the
 * screen from a cached profile JSON and posts the whole profile back after each edit. init loads
 * the stored nickname and image key and opens a loading dialog, initView binds the rows to
 * onClick, and initData fills them through showUserInfo and the local interest table. Every edit
 * path (the input dialog, the interest dialog, onActivityResult for gender and face) ends in
 * putUserInfo, which rebuilds the request from the shared fields nick, url, sex, age and listItem,
 * so those fields must hold current values.
 */
package com.elrotia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.bean.ThemInfo;
import com.elrotia.bean.UserInfo;
import com.elrotia.db.ThemDao;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.StringUtils;
import com.elrotia.utils.ToastUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.CircleImageView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 个人信息
 *
 */
public class UserInfoActivity extends BaseActivity{
	
	private String mPageName = "UserInfoActivity";
	private UserInfoActivity context;
	private CircleImageView img_circle;
	private RelativeLayout rl_head,ll_nick, ll_sex, ll_age,ll_interest;
	private TextView tv_nick, tv_sex, tv_age,tv_id,tv_interest;
	private String nick;
	private String sex;
	private Dialog diaLog;
	private Bitmap photo;
	private String age;
	/**
	 * Starts as an empty User so the edit handlers can write user.age, user.nikename and
	 * user.gender before any profile has been parsed.
	 */
	private UserInfo.User user = new UserInfo().new User();
	/**
	 * Key of the current face image on the storage service, not a full URL: set from preferences
	 * in init, reduced to a file name in showUserInfo, and replaced in postImage. It is static, so
	 * every instance of this screen shares it.
	 */
	private static String url;
	private EditText et_content;
	private View view;
	private TextView tv_title,bt_cancel,bt_ok;
	private Dialog showdialog;
	/**
	 * Mode flags for showEnterDialog; only AGE turns on the numeric, two-character limits.
	 */
	private int AGE=1;//年龄
	private int NICK=0;//昵称
	public static final int REQUESTCODE_SEX=100;
	public static final int REQUESTCODE_HEAD=200;
	private BitmapDrawable bd;
	private LinearLayout ll_all,ll_inster;
	private TextView tv_science;
	private TextView tv_art;
	private TextView tv_health;
	private TextView tv_safety;
	private TextView tv_live;
	private TextView tv_plant;
	private TextView tv_animal;
	private TextView tv_cate;
	private TextView tv_ok;
	private List<ThemInfo> themInfos;
	private ThemDao dao;
	/**
	 * Interest ids read from the local table; sent as the interests array on every upload.
	 */
	private List<String> listItem=new ArrayList<String>();//列表
	private List<String> interestIdList = new ArrayList<String>();
	
	/**
	 * Passed to ScreenSwitch.finish by back; shares the value 200 with REQUESTCODE_HEAD.
	 */
	private final int RETURNSETTING=200;

	@Override
	protected void init() {
		setContentView(R.layout.activity_user_info);
		context=this;
		nick= SharedPreferencesUtils.getString(UIUtils.getContext(), "nikename", "");
		url = SharedPreferencesUtils.getString(UIUtils.getContext(), "imageHead", "");
		// This loading dialog is dismissed on every branch of initData and showUserInfo.
		diaLog = MyDialog.getInstance().getMyDialog(context, "加载中。。。");
		diaLog.show();
	}

	@Override
	protected void initView() {
		ll_all=(LinearLayout)findViewById(R.id.ll_all);
		img_circle=(CircleImageView)findViewById(R.id.img_circle);
		rl_head=(RelativeLayout)findViewById(R.id.rl_head);
		rl_head.setOnClickListener(this);
		ll_nick=(RelativeLayout)findViewById(R.id.ll_nick);
		ll_nick.setOnClickListener(this);
		ll_sex=(RelativeLayout)findViewById(R.id.ll_sex);
		ll_sex.setOnClickListener(this);
		ll_age=(RelativeLayout)findViewById(R.id.ll_age);
		ll_age.setOnClickListener(this);
		ll_interest=(RelativeLayout)findViewById(R.id.ll_interest);
		ll_interest.setOnClickListener(this);
		tv_nick=(TextView)findViewById(R.id.tv_nick);
		tv_sex=(TextView)findViewById(R.id.tv_sex);
		tv_age=(TextView)findViewById(R.id.tv_age);
		tv_id=(TextView)findViewById(R.id.tv_id);
		tv_interest=(TextView)findViewById(R.id.tv_interest);
	}

	@Override
	protected void initData() {
		// initData reads diaLog from init and tv_interest from initView, so both must have run
		// before it.
		dao = new ThemDao(context, 1);
		// Only the cached copy is read here; an empty cache skips showUserInfo and just closes the
		// loading dialog.
		String json = ConfigCacheUtil.getUrlCache(Constants.GETUSERINFO, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML);
		if (!TextUtils.isEmpty(json)) {
			showUserInfo(json);
		} else {
			diaLog.dismiss();
		}
		//获取兴趣等数据
		dao = new ThemDao(context, 1);
		listItem = dao.findId();
		if (dao != null) {
			// The count decides the row label; zero shows the placeholder instead of a number.
			int count=dao.findSelectCount();
			if (count>0) {
				tv_interest.setText("已选 "+count+"个");
				tv_interest.setTextColor(Color.parseColor("#666666"));
			}else {
				tv_interest.setText("请选择");
			}
			
		}
	}
	/**
	 * 解析
	 * @param result
	 */
	private void showUserInfo(String result) {
		// parserJSON returns null for an empty string; initData only calls this with a non-empty
		// cache.
		UserInfo info = parserJSON(result);
		// A code of "0" marks success; any other code shows the server message as a toast.
		if (info.code.equals("0")) {
			user = info.data;
			//用户头像
			if (!StringUtils.isEmpty(user.faceurl)) {
				ImageLoader.getInstance().displayImage(user.faceurl, img_circle);
				// Drops the query string, then keeps only the last path segment. Example: a face
				// URL whose path ends in /dir/123UserFace.jpg followed by ?x=1 leaves url as
				// 123UserFace.jpg, the same shape of key that postImage creates.
				String[] urlStr=user.faceurl.split("[?]");
				URL mUrl = null;
				try {
					mUrl = new URL(urlStr[0]);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
	    		String fileName = new File(mUrl.getFile()).getName();
				url=fileName;
			}
			
			//年龄判断
			if (!StringUtils.isEmpty(user.getAge())) {
				tv_age.setText(user.getAge());
				tv_age.setTextColor(Color.parseColor("#666666"));
				age=user.getAge();
			}else {
				tv_age.setText("请填写");
			}
			//昵称判断
			if (!StringUtils.isEmpty(user.getNikename())) {
				tv_nick.setText(user.getNikename());
				tv_nick.setTextColor(Color.parseColor("#666666"));
				nick=user.getNikename();
			}else {
			
				tv_nick.setText("请填写");
			}
			//性别判断
			if (user.getGender().equals("0")) {
				tv_sex.setText("男孩");
				tv_sex.setTextColor(Color.parseColor("#666666"));
				sex="0";
			}else if(user.getGender().equals("1")){
				sex="1";
				tv_sex.setText("女孩");
				tv_sex.setTextColor(Color.parseColor("#666666"));
			}else{
				
				tv_sex.setText("请选择");
			}
			//设置手机号
			if (!StringUtils.isEmpty(user.getPhone())) {
				tv_id.setText(user.getPhone());
				tv_id.setTextColor(Color.parseColor("#666666"));
			}
			
			diaLog.dismiss();
		} else {
			diaLog.dismiss();
			ToastUtils.show(context, info.msg);
		}
	}
	
	/**
	 * 上传七牛
	 */
	private void postImage(String postPath, String key) {
		// The upload runs asynchronously; the profile is only updated in the completion handler,
		// after a 200 status.
		new XHttpUtils(context).postFile(postPath, null,key, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
            	LogUtils.e("======上传图片===="+key+"===info==="+info);
            	// On failure the old url stays, so the profile keeps pointing at the previous
            	// image.
            	if (info.statusCode != 200) {
            		ToastUtils.show(context, "头像上传失败，请稍候再试");
            		return;
            	}
            	//删除上次的图片
            	deleteImage(url);
            	SharedPreferencesUtils.putString(context, "imageHead", key);
            	url=key;
            	// Sends the new key as faceurl together with the current nick, sex, age and
            	// interests.
            	putUserInfo(nick,key, "0", sex,age,listItem);
			}
        });		
	}
	
	/**
	 * 删除文件
	 */
	private void deleteImage(String key) {
		// Fire-and-forget: both outcomes are only logged, and the upload flow does not wait for
		// them.
		new XHttpUtils(context).getHttpTokens(HttpRequest.HttpMethod.GET, Constants.DELETEFILE,"key",key,null,new RequestCallBack<String>() {

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				LogUtils.e("======删除图片==成功=="+responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("======删除图片==失败=="+msg);
			}
			
		});
		
		
	}

	@Override
	public void onClick(View v) {
		// The interest ids passed below match the ids seeded in initInterests and the switch in
		// addData; those TextViews are bound only while the interest dialog is open.
		switch (v.getId()) {
		//科学
		case R.id.tv_science:
			checkInterest(1,"科学",tv_science);
			break;
		//艺术
		case R.id.tv_art:
			checkInterest(2,"艺术",tv_art);
			break;
		//健康
		case R.id.tv_health:
			checkInterest(7,"健康",tv_health);
			break;
		//安全
		case R.id.tv_safety:
			checkInterest(8,"安全",tv_safety);
			break;
		//生活
		case R.id.tv_live:
			checkInterest(3,"生活",tv_live);
			break;

		//植物	
		case R.id.tv_plant:
			checkInterest(4,"植物",tv_plant);
			break;
		//动物	
		case R.id.tv_animal:
			checkInterest(5,"动物",tv_animal);
			break;
			//美食
		case R.id.tv_cate:
			checkInterest(6,"美食",tv_cate);
			break;
		//头像
		case R.id.rl_head:
			Bundle bundle = new Bundle();
			bundle.putString("style", "头像");
			// The result comes back through onActivityResult with REQUESTCODE_HEAD.
			ScreenSwitch.switchActivity_down_in_out(context, SeleteImgActivity.class,
					bundle,UserInfoActivity.REQUESTCODE_HEAD);
			break;
		//昵称
		case R.id.ll_nick:
			showEnterDialog("请输入萌娃小名",NICK);
			break;
		//性别
		case R.id.ll_sex:
			Bundle bundle2 = new Bundle();
			bundle2.putString("style", "性别");
			// The chosen gender comes back through onActivityResult with REQUESTCODE_SEX.
			ScreenSwitch.switchActivity_down_in_out(context, SeleteImgActivity.class,
					bundle2,UserInfoActivity.REQUESTCODE_SEX);
			break;
		//年龄	
		case R.id.ll_age:
			showEnterDialog("请输入萌娃年龄",AGE);
			break;
		//兴趣
		case R.id.ll_interest:
			showMyInterestDialog(interestIdList);
			break;

		default:
			break;
		}

	}
	/**
	 * 返回
	 *
	 */
	public void back(View v){
		// Hands RETURNSETTING to ScreenSwitch.finish with no extras.
		ScreenSwitch.finish(context, null,RETURNSETTING);
	}
	/**
	 * 输入框
	 * 
	 */
	public void showEnterDialog(String text,final int putType) {
		// A new dialog and view are built on each call, and the view, tv_title, et_content and
		// button fields are reassigned to it.
		showdialog = new Dialog(this, R.style.transparent);
		view=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
		showdialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		showdialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(text);
		et_content = (EditText) view.findViewById(R.id.et_content);
		//设置年龄输入框属性 
		if(putType==AGE){
			//tv不为空且不为0且不为填写时提示
			String oldAge=tv_age.getText().toString();
			// Prefills only a real earlier value, not the placeholder or "0".
			if (!TextUtils.isEmpty(oldAge)&&!oldAge.equals("请填写")&&!oldAge.equals("0")) {
				et_content.setText(oldAge);
			}
			et_content.addTextChangedListener(new TextWatcher() {
			     @Override
			     public void onTextChanged(CharSequence s, int start, int before, int count) {
			      LogUtils.e("====onTextChanged==="+s+"==="+start+"===="+before+"==="+count);
			      
			     }
			     @Override
			     public void beforeTextChanged(CharSequence s, int start, int count,
			       int after) {
			      
			     }
			     @Override
			     public void afterTextChanged(Editable s) {
			      LogUtils.e("====afterTextChanged==="+s);
			      //第一个不能输入0
			      if (!TextUtils.isEmpty(s.toString())&&s.toString().charAt(0) == '0') {
			    	  et_content.setText(""); 
			       }
			     }
			    });
			//控制属性输入
			et_content.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(2) });
			// Together with the two-character limit this allows ages 1 to 99.
			et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			
		}else if(putType==NICK){
			String oldNick=tv_nick.getText().toString();
			if (!TextUtils.isEmpty(oldNick)&&!oldNick.equals("请填写")) {
				et_content.setText(oldNick);
			}
		}
		//弹出键盘
		et_content.requestFocus();
		bt_ok=(TextView)view.findViewById(R.id.btn_ok);
		bt_cancel=(TextView)view.findViewById(R.id.btn_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showdialog.dismiss();
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The age field takes the trimmed input even when it is empty, but the label and
				// user.age change only for a non-empty value other than "0".
				if(putType==AGE){
					age=et_content.getText().toString().trim();
					tv_age.setText("");
					//判断是否为空
					if (!StringUtils.isEmpty(age)&&!age.equals("0")) {
						tv_age.setText(age);
						tv_age.setTextColor(Color.parseColor("#666666"));
						user.age=age;
					}
					
				}else if(putType==NICK){
					nick=et_content.getText().toString().trim();
					//上传昵称到缓存
					SharedPreferencesUtils.putString(context, "nikename", nick);
					tv_nick.setText("");
					if (!TextUtils.isEmpty(nick)) {
						tv_nick.setText(nick);
						tv_nick.setTextColor(Color.parseColor("#666666"));
						user.nikename=nick;
					}
				}
				//上传服务器
				putUserInfo(nick,url, "0", sex,age,listItem);
				showdialog.dismiss();
			}
		});
		showdialog.show();

		Timer timer = new Timer();
		// Runs 200 ms after show(), once the dialog is on screen, to request focus and the soft
		// keyboard.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				showKeyboard(et_content);
			}
		}, 200); 
	}
	
	/**    
	 * 选择兴趣对话框
	 * 
	 */
	public void showMyInterestDialog(List<String> interestId) {
        // This local diaLog shadows the loading-dialog field, so the dismiss in tv_ok closes only
        // this dialog.
        final Dialog diaLog = new Dialog(context, R.style.transparent);
        view = UIUtils.inflate(R.layout.activity_internet);
        diaLog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        diaLog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        bd = ImageUtils.readBitMapDrawable(context,R.drawable.level_bar);
		ll_all .setBackgroundDrawable(bd);
		
		ll_inster = (LinearLayout) view.findViewById(R.id.ll_inster);
		ll_inster.setBackgroundResource(R.drawable.level_bar);
		
		tv_ok=(TextView)view.findViewById(R.id.tv_ok);
		tv_ok.setBackgroundResource(R.drawable.make_sure);
		
        tv_science = (TextView) view.findViewById(R.id.tv_science);
        // Each interest label routes to the activity's onClick, which calls checkInterest with
        // that label's id.
        tv_science.setOnClickListener(this);
        tv_art = (TextView) view.findViewById(R.id.tv_art);
        tv_art.setOnClickListener(this);
        tv_health = (TextView) view.findViewById(R.id.tv_health);
        tv_health.setOnClickListener(this);
        tv_safety = (TextView) view.findViewById(R.id.tv_safety);
        tv_safety.setOnClickListener(this);
        tv_live = (TextView) view.findViewById(R.id.tv_live);
        tv_live.setOnClickListener(this);
        tv_plant = (TextView) view.findViewById(R.id.tv_plant);
        tv_plant.setOnClickListener(this);
        tv_animal = (TextView) view.findViewById(R.id.tv_animal);
        tv_animal.setOnClickListener(this);
        tv_cate = (TextView) view.findViewById(R.id.tv_cate);
        tv_cate.setOnClickListener(this);
        
        initInterests();
        
        tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing reads the selection back from the table rather than from the labels,
				// then uploads it.
				int count=dao.findSelectCount();
				if (count>0) {
					tv_interest.setText("已选 "+count+"个");
					tv_interest.setTextColor(Color.parseColor("#666666"));
				}else {
					tv_interest.setText("请选择");
				}
				listItem = dao.findId();
				putUserInfo(nick, url, "0", sex, age, listItem);
				diaLog.dismiss();
			}
		});
        diaLog.show();
	}
    
    
    /**
	 * 初始化兴趣
	 */
	private void initInterests() {
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.make_sure);
		tv_ok.setBackgroundDrawable(bd);
		themInfos = dao.findAll();
		// On first use the table is empty, so all eight interests are seeded with state 0 and
		// reread before being painted.
		if (themInfos.size()<=0) {
			 dao.add(1, "科学", 0);
			 dao.add(2, "艺术", 0);
			 dao.add(3, "生活", 0);
			 dao.add(4, "植物", 0);
			 dao.add(5, "动物", 0);
			 dao.add(6, "美食", 0);
			 dao.add(7, "健康", 0);
			 dao.add(8, "安全", 0);
			 themInfos = dao.findAll();
		}
		addData();
	}
	/**
     * 根据选中的兴趣改变数据提
     *
     */
    private void addData() {
		// Paints each stored row onto its label by id; ids outside 1 to 8 are skipped.
		for (int i = 0; i < themInfos.size(); i++) {
			int id=themInfos.get(i).gettId();
			int Ischeck=themInfos.get(i).getIscheck();
			String name =themInfos.get(i).getName();
			String color;
			//是否选择兴趣
			if(Ischeck==0){
				color="#FA7440";
			}else{
				color="#aeaeae";
			}
			int drawable;
			//兴趣是否选择的背景
			if(Ischeck==0){
				drawable=R.drawable.intersting_chioced;
			}else{
				drawable=R.drawable.intresting_no_choice;
			}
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
				bd = ImageUtils.readBitMapDrawable(context,drawable);
				tv_art.setBackgroundDrawable(bd);
				break;
			case 3:
				tv_live.setText(name);
				tv_live.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context,drawable);
				tv_live.setBackgroundDrawable(bd);
				break;
			case 4:
				tv_plant.setText(name);
				tv_plant.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context,drawable);
				tv_plant.setBackgroundDrawable(bd);	
				break;
			case 5:
				tv_animal.setText(name);
				tv_animal.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context,drawable);
				tv_animal.setBackgroundDrawable(bd);
				break;
			case 6:
				tv_cate.setText(name);
				tv_cate.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context,drawable);
				tv_cate.setBackgroundDrawable(bd);
				break;
			case 7:
				tv_health.setText(name);
				tv_health.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context,drawable);
				tv_health.setBackgroundDrawable(bd);
				break;
			case 8:
				tv_safety.setText(name);
				tv_safety.setTextColor(Color.parseColor(color));
				bd = ImageUtils.readBitMapDrawable(context,drawable);
				tv_safety.setBackgroundDrawable(bd);
				break;

			default:
				break;
			}
			
		}
	}

	public void showKeyboard(EditText editText) {
		if (editText != null) {
			// 设置可获得焦点
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			// 请求获得焦点
			editText.requestFocus();
			// 调用系统输入法
			InputMethodManager inputManager = (InputMethodManager) editText
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(editText, 0);
		}
	}
	
	
	/**
	 * 选择兴趣
	 */
	private void checkInterest(int id, String name,TextView tv) {
		// Reads the stored state, paints the label for the opposite state, then writes that
		// opposite state. Example: id 2 stored as 0 is painted grey with the no-choice background
		// and saved as 1.
		int Ischeck=dao.findIsCheck("ischeck", id+"");
		LogUtils.e("====点击了======"+id+"===== name==="+name+"======Ischeck==="+Ischeck);
		String color;
		//是否选择兴趣
		if(Ischeck==0){
			color="#aeaeae";
		}else{
			color="#FA7440";
		}
		
		int drawable;
		//兴趣是否选择的背景
		if(Ischeck==0){
			drawable=R.drawable.intresting_no_choice;
		}else{
			drawable=R.drawable.intersting_chioced;
		}
		tv.setTextColor(Color.parseColor(color));
		bd = ImageUtils.readBitMapDrawable(context,drawable);
		tv.setBackgroundDrawable(bd);
		
		if(Ischeck==0){
			dao.update(id, 1, name);
		}else{
			dao.update(id, 0, name);
		}
		
	}
	
	/**
	 * 向服务器提交信息
	 */
	private void putUserInfo(String nikename,String faceurl,String frole,String gender,String age,List<String> list_id) {
		// Builds the full profile on every call; frole is "0" at every call site, and the other
		// fields come from the caller's current values.
		JsonObject data=new JsonObject();
		try {
			JsonArray array=new JsonArray();
				if (list_id!=null) {
					for (int i = 0; i < list_id.size() ; i++) {
						JsonObject obj=new JsonObject();
						// Each interest becomes an object of the form {"id": value} in the
						// interests array.
						obj.addProperty("id", list_id.get(i));
						JsonParser jsonParser = new JsonParser();
						JsonElement element = jsonParser.parse(obj.toString());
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
		RequestParams params=XHttpUtils.getParameter("1", "20", "0",data);
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.SETUSERINFO, params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				UserInfo bean= UserInfoActivity.parserJSON(responseInfo.result);
				LogUtils.e("==提交信息==="+responseInfo.result);
				 // A null bean or a non-zero code shows the server message, or the network hint
				 // when there is no message.
				 if(bean == null || !"0".equals(bean.code)){
					 //添加失败，显示提示信息
					 ToastUtils.show(context, bean != null && bean.msg != null ? bean.msg : "请检查网络设置");
				 }
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				 ToastUtils.show(context, "请检查网络设置");
				 LogUtils.e("提交信息失败===="+error+"============="+msg);
			}
		});
	}
	
	/**
	 * 解析
	 */
	public static  UserInfo parserJSON(String json){
			Gson gson=new Gson();
			// Gson returns null for a null or empty string. showUserInfo reads bean.code directly,
			// so it expects a non-empty JSON body.
			UserInfo bean=gson.fromJson(json, UserInfo.class);
			return bean;
	}
	
	/**
	 *  请求码要与发送码对应
	 *
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==REQUESTCODE_HEAD){
		  if(data!=null){
			// Reads the Bitmap extra "photo" for display. The upload itself uses the fixed file
			// path below.
			photo = (Bitmap) data.getExtras().get("photo"); // 获取返回的数据，并转换为图片格式
			img_circle.setImageBitmap(photo);
			String path = "mnt/sdcard/wanxueb/head.png";
			// The key is the current millisecond count followed by UserFace.jpg. For example,
			// 12345 gives 12345UserFace.jpg, so each upload gets a new key.
			long time = System.currentTimeMillis();
			postImage(path,time+"UserFace.jpg");
		  }
		}else if(requestCode==REQUESTCODE_SEX){
			if(data!=null){
				sex = (String) data.getExtras().get("sex");
				// Only "男" and "女" are mapped to codes "0" and "1" and uploaded; any other extra
				// is kept in sex as it stands and nothing is sent.
				if (sex.equals("男")) {
					tv_sex.setText("男孩");
					SharedPreferencesUtils.putString(UIUtils.getContext(), "sex", "男孩");
					sex="0";
					user.gender="0";
					putUserInfo(nick,url, "0", "0",age,listItem);
					tv_sex.setTextColor(Color.parseColor("#666666"));
				} else if (sex.equals("女")) {
					tv_sex.setText("女孩");
					SharedPreferencesUtils.putString(UIUtils.getContext(), "sex", "女孩");
					sex="1";
					user.gender="1";
					putUserInfo(nick,url, "0", "1",age,listItem);
					tv_sex.setTextColor(Color.parseColor("#666666"));
				}
			}
		}
	}
	
	
	/**
	 * ----------页面统计------------------------
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page and duration tracking run only when analytics is turned on in BaseApplication;
		// onPause checks the same flag so that start and end calls stay paired.
		if (BaseApplication.isOpenUmeng) {
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (BaseApplication.isOpenUmeng) {
		MobclickAgent.onPageEnd(mPageName); // onPageEnd()在 onPause()之前调用
		MobclickAgent.onPause(this);
		}
	}
	
	

}
