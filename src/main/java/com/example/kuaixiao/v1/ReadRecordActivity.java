/*
 * Lists the user's reading history and opens the detail screen for a tapped record. One request,
 * sent with the stored id and token, fills mData and adds one title per record to the adapter.
 * Because of that, a list position indexes mData directly. Two tabs share the screen: the info tab
 * shows the list, and the 展会 tab shows Record_zhanhuiFragment's container. That fragment is added
 * once and afterwards only shown or hidden.
 */
package com.example.kuaixiao.v1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.kuaixiao.fragment.Record_zhanhuiFragment;
import com.example.kuaixiao.model.ReadRecord;
import com.example.kuaixiao.model.ReadRecordDatum;
import com.example.kuaixiao.utils.Constants;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 阅读记录 */
public class ReadRecordActivity extends KxrActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Replaced wholesale by the response list. Its order must match the adapter rows, because
	 * onItemClick looks records up by position.
	 */
	private List<ReadRecordDatum> mData = new ArrayList<ReadRecordDatum>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_record);
		((TextView) findViewById(R.id.title_text)).setText("阅读记录");
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.record_info).setOnClickListener(this);
		findViewById(R.id.record_zh).setOnClickListener(this);
		// Holds plain title strings; the records themselves stay in mData.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.record_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// Opens on the info tab, with the fragment container left as the layout declares it until
		// a tab is tapped.
		markTab(R.id.record_info, R.id.record_info, R.id.record_zh);
		// Added once here; switching tabs toggles the container's visibility rather than replacing
		// the fragment.
		getSupportFragmentManager().beginTransaction().add(R.id.record_zhfl, new Record_zhanhuiFragment()).commit();
		initData();
	}

	private void initData() {
		SharedPreferences sp = getSharedPreferences("userdata", MODE_PRIVATE);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", sp.getString("userid", ""));
		map.put("token", sp.getString("token", ""));
		map.put("num", "0");
		HTTPUtils.post(this, Constants.URL.GetReadRecordUrl, map, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				ReadRecord record = new Gson().fromJson(response, ReadRecord.class);
				if (record.getStatus().getSucceed().equals("1")) {
					mData = record.getData();
					for (ReadRecordDatum datum : mData) {
						// type "1" 资讯, "2" 展商
						mAdapter.add(datum.getType().equals("1") ? datum.getName() : datum.getTitle());
					}
					// The no-data image appears only after a successful response with zero
					// records; a failure leaves it as the layout set it.
					findViewById(R.id.nodata_img).setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_info:
		case R.id.record_zh:// 展会: Record_zhanhuiFragment
			// Only the 展会 tab shows the container; the info tab hides it and leaves the list
			// behind it visible.
			findViewById(R.id.record_zhfl).setVisibility(v.getId() == R.id.record_zh ? View.VISIBLE : View.GONE);
			markTab(v.getId(), R.id.record_info, R.id.record_zh);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the list having no header rows, so a position maps one-to-one to the record
		// added in that order.
		ReadRecordDatum datum = mData.get(position);
		Intent intent;
		// Uses the same type rule as the titles: "1" opens the article detail, and anything else
		// opens the supplier detail, each with the extras that screen reads.
		if (datum.getType().equals("1")) {
			intent = new Intent(this, Detail_InfoActivity.class);
			intent.putExtra("infoname", datum.getName());
			intent.putExtra("digest", datum.getDigest());
			intent.putExtra("articleId", datum.getArticleId());
			intent.putExtra("ArticleUrl", datum.getArticleUrl());
		} else {
			intent = new Intent(this, Detail_GetshopActivity.class);
			intent.putExtra("SupplierUrl", datum.getSupplierUrl());
			intent.putExtra("supplierMessageId", datum.getSupplierMessageId());
			intent.putExtra("isCollect", datum.getIsCollect());
			intent.putExtra("linkMobile", datum.getLinkMobile());
			intent.putExtra("getshoptitle", datum.getTitle());
			intent.putExtra("shortContent", datum.getShortContent());
		}
		startActivity(intent);
	}
}
