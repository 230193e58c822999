/*
 * Collects a feedback message and posts it to the server. Blank input is stopped locally with a
 * toast. Otherwise the text goes to the opinion URL together with the user id and token stored in
 * the "userdata" preferences. The screen closes only when the response parses as AddCollect and
 * both its outer and inner status fields equal "1".
 */
package com.example.kuaixiao.v1;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.AddCollect;
import com.example.kuaixiao.utils.Constants;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.VolleyListener;

import java.util.HashMap;

/** 意见反馈 */
public class OpinionActivity extends KxrActivity implements View.OnClickListener {

	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		((TextView) findViewById(R.id.title_text)).setText("意见反馈");
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.opinion_submit).setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.opinion_et);
	}

	@Override
	public void onClick(View v) {
		// Only the back button and the submit button are given this listener, so any click that is
		// not submit is the back button and closes the screen.
		if (v.getId() != R.id.opinion_submit) {
			finish();
			return;
		}
		String content = mContent.getText().toString();
		// The trim is used only for this test, so "   " counts as empty, but a non-blank message
		// is sent untrimmed.
		if (content.trim().equals("")) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences sp = getSharedPreferences("userdata", MODE_PRIVATE);
		HashMap<String, String> map = new HashMap<String, String>();
		// If no user has logged in, both reads fall back to "" and the request still goes out with
		// empty credentials.
		map.put("user_id", sp.getString("userid", ""));
		map.put("token", sp.getString("token", ""));
		map.put("content", content);
		HTTPUtils.post(this, Constants.URL.Opinion, map, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				AddCollect result = new Gson().fromJson(response, AddCollect.class);
				// Both the request status and the data status must be "1"; any other answer keeps
				// the screen open without a message.
				if (result.getStatus().getSucceed().equals("1") && result.getData().getStatus().equals("1")) {
					Toast.makeText(OpinionActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
