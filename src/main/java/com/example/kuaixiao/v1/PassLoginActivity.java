/*
 * Logs a user in with a mobile number and password. On success it stores userid, token and the
 * login type "passlogin" in the "userdata" preferences and then closes, and other screens such as
 * Detail_ZhanhuiActivity read the login from there. It also opens RegisterActivity and
 * ForgetActivity.
 */
package com.example.kuaixiao.v1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.Data;
import com.example.kuaixiao.model.Status;
import com.example.kuaixiao.model.UserID;
import com.example.kuaxiao.view.ZProgressHUD;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.VolleyListener;

import java.util.HashMap;

public class PassLoginActivity extends KxrActivity implements View.OnClickListener {

	private EditText mEt_name;
	private EditText mEt_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_login);
		initUI();
	}

	private void initUI() {
		findViewById(R.id.passlogin_back).setOnClickListener(this);
		findViewById(R.id.forget_password).setOnClickListener(this);// 忘记密码
		mEt_name = (EditText) findViewById(R.id.passlogin_name);
		mEt_pass = (EditText) findViewById(R.id.passlogin_pass);
		TextView mLogin = (TextView) findViewById(R.id.login_btn);// 登录
		mLogin.setOnClickListener(this);
		findViewById(R.id.login_regis).setOnClickListener(this);// 注册
		findViewById(R.id.forget_password).setOnClickListener(this);// 忘记密码
	}

	/**
	 * 登录php
	 */
	private void Login() {
		// 圈圈加载对话框
		final ZProgressHUD progressHUD = ZProgressHUD.getInstance(this);
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
		String url = "https://appserver.example/appapi/Home/User/login";
		HashMap<String, String> map = new HashMap<String, String>();
		// Both fields are trimmed before sending, so leading or trailing spaces in the password
		// are dropped.
		String name = mEt_name.getText().toString().trim();
		String pass = mEt_pass.getText().toString().trim();
		map.put("mobile", name);
		map.put("password", pass);
		HTTPUtils.post(this, url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				// The spinner is dismissed before parsing, so it closes whatever the response
				// holds.
				progressHUD.dismiss();
				Gson gson = new Gson();
				UserID fromJson = gson.fromJson(response, UserID.class);
				Status status = fromJson.getStatus();
				if (status.getSucceed().equals("1")) {
					Data data = fromJson.getData();
					String token = data.getToken();
					String userId = data.getUserId();
					// A data status other than "1" under a successful outer status is reported as
					// an unknown user name.
					if (data.getStatus().equals("1")) {
						// 如果登陆成功,存入SharePreferences
						SharedPreferences sp = getSharedPreferences("userdata",
								MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("userid", userId);
						edit.putString("token", token);
						edit.putString("type", "passlogin");
						// commit writes synchronously, so the values are in place before finish
						// returns to a screen that re-reads them on its next tap.
						edit.commit();
						finish();
					} else {
						Toast.makeText(PassLoginActivity.this, "用户名不存在", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(PassLoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
					progressHUD.dismiss();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				progressHUD.dismiss();
				Toast.makeText(PassLoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.passlogin_back:
			finish();
			break;
		// 注册
		case R.id.login_regis:
			Intent intent = new Intent(PassLoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			// 登录
			Login();
			break;
		case R.id.forget_password:
			Intent forgetIntent = new Intent(PassLoginActivity.this,
					ForgetActivity.class);
			startActivity(forgetIntent);
			break;
		default:
			break;
		}
	}

}
