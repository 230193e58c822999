/*
 * Sets a new password after a code check. The two entries are compared, and only a match posts the
 * password with the phone and code from the starting Intent. A reply whose envelope succeed and
 * data status are both "1" closes the screen with a success toast. Any other reply shows a failure
 * toast and keeps the screen open.
 */
package com.example.kuaixiao.v1;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.ForgetNewPass;
import com.example.kuaixiao.utils.Constants;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.VolleyListener;

import java.util.HashMap;

/** 设置新密码 for the phone and code ForgetActivity checked (extras Phone, YanZheng). */
public class Forget_SetpassActivity extends KxrActivity implements View.OnClickListener {

	private EditText mEt_pass, mEt_pass2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_setpass);
		findViewById(R.id.setpass_back).setOnClickListener(this);
		findViewById(R.id.setpass_ok).setOnClickListener(this);
		mEt_pass = (EditText) findViewById(R.id.setpass_pass);
		mEt_pass2 = (EditText) findViewById(R.id.setpass_pass2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setpass_back:
			finish();
			break;
		case R.id.setpass_ok:
			// Both entries are trimmed before comparing, so leading and trailing spaces never
			// reach the server. Two empty fields match and are sent as an empty password.
			String pass = mEt_pass.getText().toString().trim();
			if (!pass.equals(mEt_pass2.getText().toString().trim())) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				SetPass(pass);
			}
			break;
		default:
			break;
		}
	}

	private void SetPass(String pass) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Phone and YanZheng come from the screen that started this one; a missing extra puts null
		// into the map.
		map.put("mobile", getIntent().getStringExtra("Phone"));
		map.put("code", getIntent().getStringExtra("YanZheng"));
		map.put("password", pass);
		HTTPUtils.post(this, Constants.URL.ForgetPassSetNewPass, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				ForgetNewPass fromJson = new Gson().fromJson(response, ForgetNewPass.class);
				if (fromJson.getStatus().getSucceed().equals("1")
						&& fromJson.getData().getStatus().equals("1")) {
					Toast.makeText(Forget_SetpassActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(Forget_SetpassActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
