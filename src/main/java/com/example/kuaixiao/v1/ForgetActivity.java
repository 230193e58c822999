/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * types it in and has the server check it. Text watchers enable the get-code button only for a
 * valid mobile number while no countdown is running, and enable the next button only when a code
 * is typed. A successful send starts a TimeCount that relabels the button each second and
 * re-enables it after 60 seconds. A successful check hands the phone and code to
 * Forget_SetpassActivity and closes this screen.
 */
package com.example.kuaixiao.v1;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.Regisyanzm;
import com.example.kuaixiao.model.RegisyanzmDataData;
import com.example.kuaixiao.model.Status;
import com.example.kuaixiao.utils.RegexValidateUtil;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.VolleyListener;

import java.util.HashMap;

public class ForgetActivity extends KxrActivity implements View.OnClickListener {

	private EditText mEt_phone;
	private TextView mTv_GETyzm;
	private EditText mEt_Yzm;
	private TextView mTv_next;
	/**
	 * Created only after a code is sent and null until then, which is what onDestroy checks for.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		initUI();
	}

	/**
	 * 发送验证码
	 */
	private void GetYZM() {
		// Posts the mobile number to getcodew. An outer succeed of "1" with a data status of "1"
		// starts a countdown of 60 000 ms ticking every 1 000 ms. Any other data status is
		// reported as an unregistered number, and an outer failure as a server error.
		String phone = mEt_phone.getText().toString();
		String url = "https://appserver.example/appapi/Home/User/getcodew";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		HTTPUtils.post(this, url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				Regisyanzm fromJson = gson.fromJson(response, Regisyanzm.class);
				Status status = fromJson.getStatus();
				if (status.getSucceed().equals("1")) {
					RegisyanzmDataData data = fromJson.getData();
					if (data.getStatus().equals("1")) {
						Toast.makeText(ForgetActivity.this, "正在发送验证码", Toast.LENGTH_SHORT).show();
						timeCount = new TimeCount(60000, 1000);
						timeCount.start();
					} else {
						Toast.makeText(ForgetActivity.this, "该号码未注册", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(ForgetActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ForgetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Posts the phone and the typed code to checkcode. Only an outer succeed of "1" with a data
	 * status of "1" moves on, passing the code as the "YanZheng" extra and the phone as the
	 * "Phone" extra.
	 */
	private void VerifyYzm() {
		String phone = mEt_phone.getText().toString();
		String code = mEt_Yzm.getText().toString();
		String url = "https://appserver.example/appapi/Home/User/checkcode";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("code", code);
		HTTPUtils.post(this, url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				Regisyanzm fromJson = gson.fromJson(response, Regisyanzm.class);
				Status status = fromJson.getStatus();
				if (status.getSucceed().equals("1")) {
					RegisyanzmDataData data = fromJson.getData();
					if (data.getStatus().equals("1")) {
						Intent intent = new Intent(ForgetActivity.this,
								Forget_SetpassActivity.class);
						intent.putExtra("YanZheng", mEt_Yzm.getText()
								.toString());
						intent.putExtra("Phone", mEt_phone.getText().toString());
						startActivity(intent);
						// Finishing here means going back from the next screen skips this one.
						finish();
					} else {
						Toast.makeText(ForgetActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ForgetActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ForgetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initUI() {
		findViewById(R.id.forget_back).setOnClickListener(this);
		mEt_phone = (EditText) findViewById(R.id.forget_phone);
		mTv_GETyzm = (TextView) findViewById(R.id.forget_btn);
		mEt_Yzm = (EditText) findViewById(R.id.forget_yanzhengma);
		mTv_next = (TextView) findViewById(R.id.forget_next);
		// The setClickable(false) calls below must follow setOnClickListener, because setting a
		// click listener makes a view clickable again.
		mTv_GETyzm.setOnClickListener(this);
		mTv_next.setOnClickListener(this);
		// 获取按钮先设置不可点击
		mTv_GETyzm.setClickable(false);
		// 下一步设置不可点击
		mTv_next.setClickable(false);
		// EditText随着书写内容
		mEt_phone.addTextChangedListener(new TextWatcher() {
			// The button label acts as the countdown guard. During TimeCount it reads "N秒后重发", so
			// editing the number cannot re-enable the button until onFinish restores "获取验证码".
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 倒计时中按钮保持不可点击
				if (RegexValidateUtil.checkMobileNumber(mEt_phone.getText()
						.toString().trim()) && mTv_GETyzm.getText().toString().equals("获取验证码")) {
					mTv_GETyzm.setBackgroundResource(R.drawable.button_bg);
					mTv_GETyzm.setClickable(true);
				} else {
					mTv_GETyzm.setBackgroundResource(R.drawable.button_bg_unbind);
					mTv_GETyzm.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 验证码
		mEt_Yzm.addTextChangedListener(new TextWatcher() {

			// Any non-empty code enables next. Its length is not checked here, and the server
			// decides whether it is right.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(mEt_Yzm.getText())) {
					mTv_next.setClickable(true);
					mTv_next.setBackgroundResource(R.drawable.button_bg);
				} else {
					mTv_next.setBackgroundResource(R.drawable.button_bg_unbind);
					mTv_next.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_back:
			finish();
			break;
		case R.id.forget_btn:
			// 获取验证码
			GetYZM();
			break;

		case R.id.forget_next:
			// 点击下一步 校验验证码
			VerifyYzm();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching this activity's views after it is
		// destroyed.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The button becomes usable again only if the phone field still holds a valid number.
			// The label is reset in both branches so that the phone watcher's text check can pass
			// later.
			if (RegexValidateUtil.checkMobileNumber(mEt_phone.getText()
					.toString().trim())) {
				mTv_GETyzm.setBackgroundResource(R.drawable.button_bg);
				mTv_GETyzm.setText("获取验证码");
				mTv_GETyzm.setClickable(true);
			} else {
				mTv_GETyzm.setBackgroundResource(R.drawable.button_bg_unbind);
				mTv_GETyzm.setText("获取验证码");
				mTv_GETyzm.setClickable(false);
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mTv_GETyzm.setBackgroundResource(R.drawable.button_bg_unbind);
			mTv_GETyzm.setClickable(false);
			// Uses integer division into seconds, so 59 000 ms left shows "59秒后重发".
			mTv_GETyzm.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

}
