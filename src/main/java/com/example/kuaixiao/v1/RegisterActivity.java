/*
 * Registers a new account on the forget-password screen, retitled and with its password field
 * shown. The code button posts the phone number to mCodeUrl and, on success, starts a 60-second
 * countdown. The submit button runs two chained requests. The first verifies the phone and code.
 * Only if it succeeds, the same parameter map plus the password goes to SetpassYZM. Success there
 * stores the login in preferences and closes the screen, while other clicks fall through to
 * ForgetActivity.
 */
package com.example.kuaixiao.v1;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.Data;
import com.example.kuaixiao.model.Regisyanzm;
import com.example.kuaixiao.model.UserID;
import com.example.kuaixiao.utils.Constants;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.VolleyListener;

import java.util.HashMap;

/** 注册: ForgetActivity's phone and code screen (same look and countdown) plus a password. */
public class RegisterActivity extends ForgetActivity {

	protected EditText mPhone, mCode, mPass;
	/**
	 * getCode reads this field, so assigning a different URL changes where the code request goes.
	 */
	protected String mCodeUrl = Constants.URL.GetYZM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first, because this class sets no layout of its own; the forget_* views looked up
		// below only exist once the parent has set one.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.forget_title)).setText("注册");
		((TextView) findViewById(R.id.forget_next)).setText("注册");
		mPhone = (EditText) findViewById(R.id.forget_phone);
		mCode = (EditText) findViewById(R.id.forget_yanzhengma);
		mPass = (EditText) findViewById(R.id.forget_pass);
		// The password field is revealed here, so the parent's layout can keep it hidden.
		mPass.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_btn:
			getCode();
			break;
		case R.id.forget_next:
			submit();
			break;
		default:
			super.onClick(v);
		}
	}

	private void getCode() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mPhone.getText().toString());
		HTTPUtils.post(this, mCodeUrl, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Regisyanzm fromJson = new Gson().fromJson(response, Regisyanzm.class);
				if (fromJson.getStatus().getSucceed().equals("1")
						&& fromJson.getData().getStatus().equals("1")) {
					Toast.makeText(RegisterActivity.this, "正在发送验证码", Toast.LENGTH_SHORT).show();
					// Starts the inherited countdown with 60000 ms in total and a tick every 1000
					// ms.
					new TimeCount(60000, 1000).start();
				} else {
					// Any response that is not a double "1", whatever the cause, is reported as
					// the number already being registered.
					Toast.makeText(RegisterActivity.this, "该号码已注册", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/** 校验验证码, then 设置密码 */
	protected void submit() {
		// Declared final so the inner callback can add the password to it. The second request
		// therefore sends mobile, code and password together.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mPhone.getText().toString());
		map.put("code", mCode.getText().toString());
		HTTPUtils.post(this, Constants.URL.VerifyYZM, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Regisyanzm fromJson = new Gson().fromJson(response, Regisyanzm.class);
				if (!fromJson.getStatus().getSucceed().equals("1")
						|| !fromJson.getData().getStatus().equals("1")) {
					Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
					return;
				}
				// The password is trimmed but not checked; an empty password is still sent.
				map.put("password", mPass.getText().toString().trim());
				HTTPUtils.post(RegisterActivity.this, Constants.URL.SetpassYZM, map, new VolleyListener() {

					@Override
					public void onResponse(String response) {
						UserID userID = new Gson().fromJson(response, UserID.class);
						if (userID.getStatus().getSucceed().equals("1")
								&& userID.getData().getStatus().equals("1")) {
							// Stores the login type "passlogin", the same value the password login
							// path would record.
							save(userID.getData(), "passlogin");
						} else {
							Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/** 登录成功: 存入SharePreferences, as the login screens do */
	protected void save(Data data, String type) {
		SharedPreferences.Editor edit = getSharedPreferences("userdata", MODE_PRIVATE).edit();
		edit.putString("userid", data.getUserId());
		edit.putString("token", data.getToken());
		edit.putString("type", type);
		edit.commit();
		finish();
	}
}
