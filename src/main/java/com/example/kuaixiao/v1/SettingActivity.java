/*
 * Builds the 设置 screen. 关于我们 reveals a WebView and loads the about page into it. 退出登录 wipes the
 * "userdata" preferences and closes the screen, and the back button only closes it.
 */
package com.example.kuaixiao.v1;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.kuaixiao.utils.Constants;

/** 设置: 关于我们 and 退出登录. */
public class SettingActivity extends KxrActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		((TextView) findViewById(R.id.title_text)).setText("设置");
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.setting_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_about:// 关于我们
			WebView webView = (WebView) findViewById(R.id.setting_web);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(Constants.URL.AboutAs);
			break;
		case R.id.setting_logout:// 退出登录
			// clear() removes every key in "userdata", including userid, token and type, so later
			// reads fall back to their "" defaults and the app treats the user as logged out.
			getSharedPreferences("userdata", MODE_PRIVATE).edit().clear().commit();
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
