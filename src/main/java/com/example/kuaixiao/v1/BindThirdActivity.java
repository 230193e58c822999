/*
 * Reuses the register screen to bind a phone number to a third-party login. It retitles the
 * screen, hides the password field and sends the code request to another address. submit posts the
 * phone and code together with the third-party id, token and type from the starting Intent. On
 * success it hands the answer to the inherited save with the tag "qq".
 */
package com.example.kuaixiao.v1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.IsBind;
import com.example.kuaixiao.utils.Constants;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.VolleyListener;

import java.util.HashMap;

/** 绑定手机号 after a QQ login of an unbound id: the register screen without the password. */
public class BindThirdActivity extends RegisterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: the views changed below are looked up in the layout the parent sets.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.forget_title)).setText("绑定手机号");
		((TextView) findViewById(R.id.forget_next)).setText("绑定");
		mPass.setVisibility(View.GONE);
		mCodeUrl = Constants.URL.GetThridCodeUrl;
	}

	@Override
	protected void submit() {
		Intent intent = getIntent();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mPhone.getText().toString());
		map.put("code", mCode.getText().toString());
		map.put("third_id", intent.getStringExtra("third_id"));
		// The token is read from the extra thirdtoken but sent under the key third_token.
		map.put("third_token", intent.getStringExtra("thirdtoken"));
		map.put("type", intent.getStringExtra("type"));
		HTTPUtils.post(this, Constants.URL.BindThirdCodeUrl, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				IsBind isBind = new Gson().fromJson(response, IsBind.class);
				// Both the envelope's succeed and the data status must be "1". Any other answer,
				// whatever its cause, shows the wrong-code toast.
				if (isBind.getStatus().getSucceed().equals("1")
						&& isBind.getData().getStatus().equals("1")) {
					save(isBind.getData(), "qq");
				} else {
					Toast.makeText(BindThirdActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
