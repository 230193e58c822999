/*
 * Runs the four-tab home screen. select sets which bars show for the chosen tab, then either shows
 * MimeFragment or posts for that tab's choices. Replies fill rows of tappable TextViews built by
 * item. A category tap replaces the content with a list for its id, while an area or zhuti tap
 * only stores its id for the search. The tab field ties these together: replies for a tab no
 * longer chosen are dropped, and the search button reads it to pick the result screen.
 */
package com.example.kuaixiao.v1;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.kuaixiao.fragment.HomeListFragment;
import com.example.kuaixiao.fragment.MimeFragment;
import com.example.kuaixiao.fragment.ZhaoshangListFragment;
import com.example.kuaixiao.model.Bigarea;
import com.example.kuaixiao.model.GetShopClassfy;
import com.example.kuaixiao.model.GetShopClassfyDatum;
import com.example.kuaixiao.model.InformationClassfy;
import com.example.kuaixiao.model.InformationClassfyDatum;
import com.example.kuaixiao.model.ScreenData;
import com.example.kuaixiao.model.Zhutus;
import com.example.kuaixiao.utils.Constants;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.VolleyListener;

import java.util.Calendar;
import java.util.HashMap;

/** 首页：资讯、招商、展会、我的 四个标签 */
public class MainActivity extends KxrActivity implements View.OnClickListener {

	/**
	 * mTabs holds the four tab labels in order, so a label's child index is its tab number.
	 */
	private LinearLayout mTabs, mClassfy, mBigarea, mZhuti;
	private EditText mKeyword;
	private TextView mTime;
	private int tab;
	/**
	 * Ids chosen in the bigarea and zhuti rows; "0" is the id of the 全部 item that each filter
	 * reply adds and clicks first.
	 */
	String bigarea = "0", zhuti = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabs = (LinearLayout) findViewById(R.id.main_tabs);
		mClassfy = (LinearLayout) findViewById(R.id.main_classfy);
		mBigarea = (LinearLayout) findViewById(R.id.main_bigarea);
		mZhuti = (LinearLayout) findViewById(R.id.main_zhuti);
		mKeyword = (EditText) findViewById(R.id.main_keyword);
		mTime = (TextView) findViewById(R.id.main_time);
		mTime.setOnClickListener(this);
		findViewById(R.id.main_search_btn).setOnClickListener(this);
		findViewById(R.id.main_area).setOnClickListener(this);
		// The four labels share this listener; onClick's default branch maps a label back to its
		// index.
		for (int i = 0; i < 4; i++) {
			mTabs.getChildAt(i).setOnClickListener(this);
		}
		select(0);
	}

	private void select(final int t) {
		tab = t;
		for (int i = 0; i < 4; i++) {
			((TextView) mTabs.getChildAt(i)).setTextColor(i == t ? 0xFFC0392B : 0xFF666666);
		}
		// Tab 0 shows search and main_top; tab 1 also shows main_area; tab 2 shows search and
		// main_zhanhui in place of main_content; tab 3 hides all of these.
		findViewById(R.id.main_search).setVisibility(t < 3 ? View.VISIBLE : View.GONE);
		findViewById(R.id.main_top).setVisibility(t < 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.main_area).setVisibility(t == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.main_content).setVisibility(t == 2 ? View.GONE : View.VISIBLE);
		findViewById(R.id.main_zhanhui).setVisibility(t == 2 ? View.VISIBLE : View.GONE);
		if (t == 3) {
			show(new MimeFragment());
			return;
		}
		// Tab 0 posts to InfomationClassfy, tab 1 to GetShopClassfy and tab 2 to ScreenUrl, each
		// with an empty form.
		final String url = t == 0 ? Constants.URL.InfomationClassfy
				: t == 1 ? Constants.URL.GetShopClassfy : Constants.URL.ScreenUrl;
		HTTPUtils.post(this, url, new HashMap<String, String>(), new VolleyListener() {

			@Override
			public void onResponse(String response) {
				// Example: switch from tab 0 to tab 1 before tab 0's reply lands; tab is then 1
				// and t is 0, so the old reply cannot overwrite the rows.
				if (tab != t) {// 已切换到别的标签
					return;
				}
				Gson gson = new Gson();
				if (url.equals(Constants.URL.ScreenUrl)) {// 展会筛选条件
					ScreenData data = gson.fromJson(response, ScreenData.class);
					mBigarea.removeAllViews();
					mZhuti.removeAllViews();
					// Each filter row is rebuilt with 全部 first and clicked, which resets bigarea
					// and zhuti to "0" before the real choices are appended.
					item(mBigarea, "全部", "0").performClick();
					item(mZhuti, "全部", "0").performClick();
					for (Bigarea b : data.getBigarea()) {
						item(mBigarea, b.getBigareaName(), b.getBigareaId());
					}
					for (Zhutus z : data.getZhuti()) {
						item(mZhuti, z.getZhutiName(), z.getZhutiId());
					}
					return;
				}
				// Cleared even when the reply fails, so a failed request leaves the row empty and
				// keeps the previous content fragment.
				mClassfy.removeAllViews();
				if (url.equals(Constants.URL.InfomationClassfy)) {
					InformationClassfy p = gson.fromJson(response, InformationClassfy.class);
					if (p.getStatus().getSucceed().equals("1")) {
						for (InformationClassfyDatum d : p.getData()) {
							item(mClassfy, d.getName(), d.getSupplierClassifyId());
						}
					}
				} else {
					GetShopClassfy p = gson.fromJson(response, GetShopClassfy.class);
					if (p.getStatus().getSucceed().equals("1")) {
						for (GetShopClassfyDatum d : p.getData()) {
							item(mClassfy, d.getName(), d.getSupplierClassifyId());
						}
					}
				}
				if (mClassfy.getChildCount() > 0) {// 默认选中第一个分类
					mClassfy.getChildAt(0).performClick();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/** Adds a choice to a row; a tap highlights it and applies it. */
	private TextView item(final LinearLayout row, String name, final String id) {
		TextView tv = new TextView(this);
		tv.setText(name);
		tv.setTextSize(15);
		tv.setPadding(24, 16, 24, 16);
		tv.setTextColor(0xFF333333);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recolours every child of the row, so each row may hold only TextViews.
				for (int i = 0; i < row.getChildCount(); i++) {
					((TextView) row.getChildAt(i)).setTextColor(row.getChildAt(i) == v ? 0xFFC0392B : 0xFF333333);
				}
				// The row decides the effect: the two filter rows store the id, and any other row
				// (mClassfy) replaces the content.
				if (row == mBigarea) {
					bigarea = id;
				} else if (row == mZhuti) {
					zhuti = id;
				} else {
					// tab is read at tap time: 0 gives HomeListFragment, any other value
					// ZhaoshangListFragment; only tabs 0 and 1 fill mClassfy.
					show(tab == 0 ? new HomeListFragment(id) : new ZhaoshangListFragment(id));
				}
			}
		});
		row.addView(tv);
		return tv;
	}

	private void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.main_search_btn:
			String keyword = mKeyword.getText().toString();
			// Tab 2 opens ScreenResultActivity with the stored filters and the date text. Other
			// tabs open SearchResultActivity with type "1" for tab 0 and "2" otherwise.
			if (tab == 2) {// 展会筛选
				intent = new Intent(this, ScreenResultActivity.class);
				intent.putExtra("bigarea", bigarea);
				intent.putExtra("zhuti", zhuti);
				intent.putExtra("time", mTime.getText().toString());
				// An empty keyword on tab 2 is sent as the hint text 请输入您要查找的内容 rather than an
				// empty string.
				intent.putExtra("keyword", keyword.isEmpty() ? "请输入您要查找的内容" : keyword);
			} else {
				intent = new Intent(this, SearchResultActivity.class);
				intent.putExtra("type", tab == 0 ? "1" : "2");
				intent.putExtra("keyword", keyword);
			}
			startActivity(intent);
			break;
		case R.id.main_area:
			intent = new Intent(this, AreaResulListActivity.class);
			intent.putExtra("AreaResulListTitle", "选择地区");
			intent.putExtra("city_id", "");
			intent.putExtra("province_id", "");
			intent.putExtra("country_id", "");
			startActivity(intent);
			break;
		case R.id.main_time:
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months run 0–11, hence month + 1: year Y, month 2, day 5 becomes
					// Y-03-05.
					mTime.setText(String.format("%d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		default:// 底部标签
			// Any view that reaches here is taken to be a tab label, so no view other than the
			// four labels and the three handled ids may use this listener.
			select(((ViewGroup) v.getParent()).indexOfChild(v));
			break;
		}
	}
}
