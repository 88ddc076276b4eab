/*
 * Lets the user pick interest categories and a sort order for one of two modes read from the
 * "scene" intent extra: 0 for venues, 1 for themes. Categories live in a ThemDao table built for
 * the scene and seeded with fixed ids and names on first use; initInterests maps ids 1 to 8 onto
 * tv_them0 to tv_them7 and colours each by its flag, and checkInterest flips one flag per tap. The
 * chosen sort is an int from 1 to 4 kept under a per-scene preference key and shown by colouring
 * its label orange. Theme mode also shows a stop_them switch stored as a boolean preference.
 */
package com.elrotia.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotia.R;
import com.elrotia.base.BaseActivity;
import com.elrotia.bean.ThemInfo;
import com.elrotia.db.ThemDao;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 说明:场馆/主题筛选器
 */
public class ThemScreenActivity extends BaseActivity
{
	private ThemScreenActivity context;

	/**
	 * Category labels; tv_themN shows the row whose id is N+1.
	 */
	private TextView tv_them0, tv_them1, tv_them2, tv_them3, tv_them4,
			tv_them5, tv_them6, tv_them7;
	/**
	 * Sort labels; their ids are distance 1, study 2, moods 3 and updata 4, as written by onClick
	 * and read by initSort.
	 */
	private TextView tv_sort_distance, tv_sort_study, tv_sort_moods,
			tv_sort_updata;
	private LinearLayout ll_back;
	private List<ThemInfo> themInfos;
	private ThemDao dao;
	private TextView tv_scene;
	/*
	 * 0.场馆模式 1主題
	 */
	private int scene;
	private ImageView iv_stop_them;
	/**
	 * Scratch copy of the stop_them preference, read again before each use.
	 */
	private boolean isOpen;
	/**
	 * Passed to ScreenSwitch.finish with no data when leaving through ll_back.
	 */
	private final int THEMSCREENCODE = 100;
	/**
	 * Stays 0 when scene is neither 0 nor 1, which leaves every sort label grey.
	 */
	private int sort_id;

	@Override
	protected void init()
	{
		setContentView(R.layout.activity_them_screen);
		context = this;
		// The default of 1 opens theme mode when the extra is absent.
		scene = getIntent().getIntExtra("scene", 1);
		LogUtils.e("====scene==="+scene);
	}

	@Override
	protected void initView()
	{
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		iv_stop_them = (ImageView) findViewById(R.id.iv_stop_them);
		iv_stop_them.setOnClickListener(this);

		tv_scene = (TextView) findViewById(R.id.tv_scene);

		tv_them0 = (TextView) findViewById(R.id.tv_them0);
		tv_them0.setOnClickListener(this);

		tv_them1 = (TextView) findViewById(R.id.tv_them1);
		tv_them1.setOnClickListener(this);

		tv_them2 = (TextView) findViewById(R.id.tv_them2);
		tv_them2.setOnClickListener(this);

		tv_them3 = (TextView) findViewById(R.id.tv_them3);
		tv_them3.setOnClickListener(this);

		tv_them4 = (TextView) findViewById(R.id.tv_them4);
		tv_them4.setOnClickListener(this);

		tv_them5 = (TextView) findViewById(R.id.tv_them5);
		tv_them5.setOnClickListener(this);

		tv_them6 = (TextView) findViewById(R.id.tv_them6);
		tv_them6.setOnClickListener(this);

		tv_them7 = (TextView) findViewById(R.id.tv_them7);
		tv_them7.setOnClickListener(this);

		tv_sort_distance = (TextView) findViewById(R.id.tv_sort_distance);
		tv_sort_distance.setOnClickListener(this);

		tv_sort_study = (TextView) findViewById(R.id.tv_sort_study);
		tv_sort_study.setOnClickListener(this);

		tv_sort_moods = (TextView) findViewById(R.id.tv_sort_moods);
		tv_sort_moods.setOnClickListener(this);

		tv_sort_updata = (TextView) findViewById(R.id.tv_sort_updata);
		tv_sort_updata.setOnClickListener(this);

	}

	@Override
	protected void initData()
	{
		// initThem creates dao, which every later checkInterest call uses.
		initThem();
		initSort();
	}

	/**
	 * 说明:初始化排序规则
	 */
	private void initSort()
	{
		// Each scene keeps its sort under a separate key, both defaulting to 1; venue mode also
		// hides the distance label.
		if (scene == 0)
		{
			sort_id = SharedPreferencesUtils.getInt(context,
					"sort_indoor_id", 1);
			tv_sort_distance.setVisibility(View.GONE);
		}
		else if (scene == 1)
		{
			sort_id = SharedPreferencesUtils.getInt(context,
					"sort_outdoor_id", 1);
		}

		// One label turns orange (#ff9100) and the rest grey (#aeaeae); for example a stored
		// sort_outdoor_id of 3 highlights tv_sort_moods. Case 0 greys all four, and values above 4
		// leave the layout colours unchanged.
		switch (sort_id)
		{
			case 0:
				tv_sort_distance.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_moods.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_study.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_updata.setTextColor(Color.parseColor("#aeaeae"));
				break;
			case 1:
				tv_sort_distance.setTextColor(Color.parseColor("#ff9100"));
				tv_sort_moods.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_study.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_updata.setTextColor(Color.parseColor("#aeaeae"));
				break;
			case 2:
				tv_sort_distance.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_moods.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_study.setTextColor(Color.parseColor("#ff9100"));
				tv_sort_updata.setTextColor(Color.parseColor("#aeaeae"));
				break;
			case 3:
				tv_sort_distance.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_moods.setTextColor(Color.parseColor("#ff9100"));
				tv_sort_study.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_updata.setTextColor(Color.parseColor("#aeaeae"));
				break;
			case 4:
				tv_sort_distance.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_moods.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_study.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_updata.setTextColor(Color.parseColor("#ff9100"));
				break;

			default:
				break;
		}

	}

	/**
	 * 说明:初始化主题参数
	 */
	private void initThem()
	{

		// The scene is passed to the dao, and this one dao serves every later read and update on
		// this screen.
		dao = new ThemDao(context, scene);

		if (scene == 0)
		{
			tv_scene.setText("场馆");
			tv_sort_study.setText("课件最多");
			// Read only to test for an empty table; initInterests reads again so freshly seeded
			// rows are shown.
			themInfos = dao.findAll();
			// Rows are seeded only when the table is empty, all with flag 0. Id n is shown in
			// tv_them(n-1). Venue mode seeds six rows, so tv_them6 and tv_them7 are hidden.
			tv_them6.setVisibility(View.GONE);
			tv_them7.setVisibility(View.GONE);
			if (themInfos.size() <= 0)
			{
				// These ids and names match what onClick passes to checkInterest for venue mode,
				// so the two must change together.
				dao.add(0x01, "商场", 0);
				dao.add(0x02, "博物馆", 0);
				dao.add(0x03, "图书馆", 0);
				dao.add(0x04, "公园", 0);
				dao.add(0x05, "动物园", 0);
				dao.add(0x06, "主题乐园", 0);
			}
			// 初始化兴趣
			initInterests();

		}
		else if (scene == 1)
		{
			tv_scene.setText("主题");
			tv_sort_study.setText("即将学完");
			themInfos = dao.findAll();
			// Theme mode seeds eight rows, filling every label from tv_them0 to tv_them7.
			if (themInfos.size() <= 0)
			{
				dao.add(0x01, "科学", 0);
				dao.add(0x02, "艺术", 0);
				dao.add(0x03, "生活", 0);
				dao.add(0x04, "植物", 0);
				dao.add(0x05, "动物", 0);
				dao.add(0x06, "美食", 0);
				dao.add(0x07, "健康", 0);
				dao.add(0x08, "安全", 0);
			}
			// 初始化兴趣
			initInterests();
			// The switch is read and painted only in theme mode; in venue mode the icon keeps its
			// layout appearance.
			isOpen = SharedPreferencesUtils.getBoolean(context,
					"stop_them", false);
			if (isOpen)
			{
				iv_stop_them.setBackgroundResource(R.drawable.open_key);
			}
			else
			{
				iv_stop_them.setBackgroundResource(R.drawable.close_key);
			}
		}
	}

	/**
	 * 说明:初始化兴趣
	 */
	private void initInterests()
	{
		themInfos = dao.findAll();
		for (int i = 0; i < themInfos.size(); i++)
		{
			int id = themInfos.get(i).gettId();
			int ischeck = themInfos.get(i).getIscheck();
			String name = themInfos.get(i).getName();
			String color;
			// A flag of 0 is drawn orange and any other value grey; seeded rows start at 0, so
			// every category starts highlighted.
			if (ischeck == 0)
			{
				color = "#ff9100";
			}
			else
			{
				color = "#aeaeae";
			}
			LogUtils.e("====id====" + id + "===Ischeck===" + ischeck
					+ "===name===" + name + "===color===" + color);

			// Ids outside 1 to 8 match no case and are skipped without error.
			switch (id)
			{
				case 0x01:
					tv_them0.setText(name);
					tv_them0.setTextColor(Color.parseColor(color));
					break;
				case 0x02:
					tv_them1.setText(name);
					tv_them1.setTextColor(Color.parseColor(color));
					break;
				case 0x03:
					tv_them2.setText(name);
					tv_them2.setTextColor(Color.parseColor(color));
					break;
				case 0x04:
					tv_them3.setText(name);
					tv_them3.setTextColor(Color.parseColor(color));
					break;
				case 0x05:
					tv_them4.setText(name);
					tv_them4.setTextColor(Color.parseColor(color));
					break;
				case 0x06:
					tv_them5.setText(name);
					tv_them5.setTextColor(Color.parseColor(color));
					break;
				case 0x07:
					tv_them6.setText(name);
					tv_them6.setTextColor(Color.parseColor(color));
					break;
				case 0x08:
					tv_them7.setText(name);
					tv_them7.setTextColor(Color.parseColor(color));
					break;
			}

		}

	}

	/**
	 * Toggles one category: reads its stored flag by id, paints the label in the colour of the new
	 * state and writes the opposite flag. For example a row with flag 0 (orange) turns grey and is
	 * stored as 1; a second tap restores 0 and orange. The name is written along with the flag, so
	 * callers pass the name seeded for that id in the current scene.
	 */
	private void checkInterest(int id, String name, TextView tv)
	{

		int ischeck = dao.findIsCheck("ischeck", id + "");

		LogUtils.e("====点击了======" + id + "===== name===" + name
				+ "======Ischeck===" + ischeck);

		String color;
		if (ischeck == 0)
		{
			color = "#aeaeae";
		}
		else
		{
			color = "#ff9100";
		}

		tv.setTextColor(Color.parseColor(color));

		if (ischeck == 0)
		{
			dao.update(id, 0x01, name);
		}
		else
		{
			dao.update(id, 0x00, name);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_back:
				// Every choice is already stored when tapped, so leaving saves nothing more; it
				// only returns THEMSCREENCODE with no data.
				ScreenSwitch.finish(context, null, THEMSCREENCODE);
				break;
			case R.id.tv_them0:
				// The same label maps to a venue or theme name depending on scene, mirroring the
				// rows seeded for that scene.
				if (scene == 0)
				{
					checkInterest(0x01, "商场", tv_them0);
				}
				else
				{
					checkInterest(0x01, "科学", tv_them0);
				}

				break;
			case R.id.tv_them1:
				if (scene == 0)
				{
					checkInterest(0x02, "博物馆", tv_them1);
				}
				else
				{
					checkInterest(0x02, "艺术", tv_them1);
				}
				break;
			case R.id.tv_them2:
				if (scene == 0)
				{
					checkInterest(0x03, "图书馆", tv_them2);
				}
				else
				{
					checkInterest(0x03, "生活", tv_them2);
				}
				break;
			case R.id.tv_them3:
				if (scene == 0)
				{
					checkInterest(0x04, "公园", tv_them3);
				}
				else
				{
					checkInterest(0x04, "植物", tv_them3);
				}
				break;
			case R.id.tv_them4:
				if (scene == 0)
				{
					checkInterest(0x05, "动物园", tv_them4);
				}
				else
				{
					checkInterest(0x05, "动物", tv_them4);
				}
				break;
			case R.id.tv_them5:
				if (scene == 0)
				{
					checkInterest(0x06, "主题乐园", tv_them5);
				}
				else
				{
					checkInterest(0x06, "美食", tv_them5);
				}
				break;
			// These two labels are hidden in venue mode, so only theme names are passed here.
			case R.id.tv_them6:
				checkInterest(0x07, "健康", tv_them6);
				break;
			case R.id.tv_them7:
				checkInterest(0x08, "安全", tv_them7);
				break;

			// Each sort tap repaints all four labels exactly as initSort does for that id and
			// stores the id under the current scene's key; if scene is neither 0 nor 1 only the
			// colours change.
			case R.id.tv_sort_distance:
				tv_sort_distance.setTextColor(Color.parseColor("#ff9100"));
				tv_sort_moods.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_study.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_updata.setTextColor(Color.parseColor("#aeaeae"));
				if (scene == 0)
				{
					SharedPreferencesUtils.putInt(context,
							"sort_indoor_id", 1);
				}
				else if (scene == 1)
				{
					SharedPreferencesUtils.putInt(context,
							"sort_outdoor_id",
							1);
				}
				break;
			case R.id.tv_sort_study:
				tv_sort_distance.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_moods.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_study.setTextColor(Color.parseColor("#ff9100"));
				tv_sort_updata.setTextColor(Color.parseColor("#aeaeae"));
				if (scene == 0)
				{
					SharedPreferencesUtils.putInt(context,
							"sort_indoor_id", 2);
				}
				else if (scene == 1)
				{

					SharedPreferencesUtils.putInt(context,
							"sort_outdoor_id", 2);
				}
				break;
			case R.id.tv_sort_moods:
				tv_sort_distance.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_moods.setTextColor(Color.parseColor("#ff9100"));
				tv_sort_study.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_updata.setTextColor(Color.parseColor("#aeaeae"));
				if (scene == 0)
				{
					SharedPreferencesUtils.putInt(context,
							"sort_indoor_id", 3);
				}
				else if (scene == 1)
				{

					SharedPreferencesUtils.putInt(context,
							"sort_outdoor_id", 3);
				}
				break;
			case R.id.tv_sort_updata:
				tv_sort_distance.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_moods.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_study.setTextColor(Color.parseColor("#aeaeae"));
				tv_sort_updata.setTextColor(Color.parseColor("#ff9100"));
				if (scene == 0)
				{
					SharedPreferencesUtils.putInt(context,
							"sort_indoor_id", 4);
				}
				else if (scene == 1)
				{

					SharedPreferencesUtils.putInt(context,
							"sort_outdoor_id", 4);
				}
				break;
			case R.id.iv_stop_them:
				// As with the reminder switches, the stored value (default false, as the lists read
				// it) is read on each tap and inverted. The icon then shows the new state.
				isOpen = SharedPreferencesUtils.getBoolean(context,
						"stop_them", false);
				if (isOpen)
				{
					iv_stop_them.setBackgroundResource(R.drawable.close_key);
					SharedPreferencesUtils.putBoolean(context, "stop_them",
							false);
				}
				else
				{
					iv_stop_them.setBackgroundResource(R.drawable.open_key);
					SharedPreferencesUtils.putBoolean(context, "stop_them",
							true);
				}
				break;

			default:
				break;
		}
	}

}
