/*
 * A login screen that uses a phone number and an SMS code, and also offers QQ and WeChat sign-in
 * plus links to password login and registration. A watcher on the phone field enables the get-code
 * button only when the number is valid and the button shows its idle label. A successful code
 * request starts a 60-second TimeCount, which relabels and locks the button until onFinish
 * restores it. A verified code, or a QQ login the server reports as bound, writes userid, token
 * and type into the "userdata" preferences and closes the screen. onStart also closes it whenever
 * a type is already stored, and an unbound QQ account is sent to BindThirdActivity instead.
 */
package com.example.kuaixiao.v1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.ForgetNewPass;
import com.example.kuaixiao.model.ForgetNewPassData;
import com.example.kuaixiao.model.IsBind;
import com.example.kuaixiao.model.IsBindData;
import com.example.kuaixiao.model.Regisyanzm;
import com.example.kuaixiao.model.RegisyanzmDataData;
import com.example.kuaixiao.model.Status;
import com.example.kuaixiao.utils.Constants;
import com.example.kuaixiao.utils.RegexValidateUtil;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.VolleyListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YanZhangMaLoginActivity extends KxrActivity implements View.OnClickListener {
	private ImageView mImg_wechat,mImg_QQ;
	private EditText mEt_PHONE,mEt_YZM;
	private TextView mBt_getYZM,mLogin;
	private IWXAPI api;
	private Tencent mTencent;
	/**
	 * Countdown started by each successful code request. It stays null until the first one
	 * succeeds, and it is kept so onDestroy can cancel it.
	 */
	private TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yan_zhang_ma_login);
		// The WeChat API must be registered under the app id before the sendReq in onClick can
		// reach WeChat.
		api=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		//获取qq登录实例
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		initUI();
	}
	
	private void initUI(){
		findViewById(R.id.yanzm_login_back).setOnClickListener(this);
		findViewById(R.id.yanzm_passlogin).setOnClickListener(this);
		mImg_wechat=(ImageView) findViewById(R.id.login_wechat);
		mImg_wechat.setOnClickListener(this);
		mImg_QQ=(ImageView) findViewById(R.id.login_qq);
		mImg_QQ.setOnClickListener(this);
		mEt_PHONE=(EditText) findViewById(R.id.registert_phone);    //电话号码
		mBt_getYZM=(TextView) findViewById(R.id.register_btn);		//请求验证码
		mBt_getYZM.setOnClickListener(this);
		mEt_YZM=(EditText) findViewById(R.id.register_yanzhengma);  //输入验证码
		mLogin=(TextView) findViewById(R.id.register_next);			//登录
		mLogin.setOnClickListener(this);
		findViewById(R.id.liji_regis).setOnClickListener(this);
		mEt_PHONE.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 倒计时中按钮保持不可点击
				if (RegexValidateUtil.checkMobileNumber(mEt_PHONE.getText().toString().trim())
						&& mBt_getYZM.getText().toString().equals("获取验证码")) {
					mBt_getYZM.setBackgroundResource(R.drawable.button_bg);
					mBt_getYZM.setClickable(true);
				} else {
					mBt_getYZM.setBackgroundResource(R.drawable.button_bg_unbind);
					mBt_getYZM.setClickable(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		
		mEt_YZM.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// There is no format check on the code, so a single character is enough to enable
				// the login button.
				if (mEt_YZM.getText().length() > 0) {
					mLogin.setClickable(true);
					mLogin.setBackgroundResource(R.drawable.button_bg);
				} else {
					mLogin.setBackgroundResource(R.drawable.button_bg_unbind);
					mLogin.setClickable(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
	}
	@Override
	protected void onStart() {
		// A non-empty "type" in "userdata" is treated as already logged in. So when this screen
		// becomes visible again after a login was stored, it finishes itself. super.onStart still
		// runs afterwards, as the lifecycle requires.
		SharedPreferences spp=this.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		String type=spp.getString("type", "");
		if(!type.equals("")){
			YanZhangMaLoginActivity.this.finish();
		}
		super.onStart();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.yanzm_login_back:
			YanZhangMaLoginActivity.this.finish();
			break;
		case R.id.yanzm_passlogin:
			// Password login is started for a result so that onActivityResult can close this
			// screen when it returns.
			Intent intent=new Intent(YanZhangMaLoginActivity.this,PassLoginActivity.class);
			startActivityForResult(intent, Constants.INTENT.PASSLOGIN_REQUEST);
			break;
		case R.id.login_qq:
			// A fresh instance is created on every tap. If the session is already valid, the tap
			// does nothing.
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this.getApplicationContext());
			if (!mTencent.isSessionValid()) {
				mTencent.login(this, "all", new BaseUiListener());
			}
			break;
		case R.id.login_wechat:
			SendAuth.Req req=new SendAuth.Req();
			// snsapi_userinfo asks WeChat for profile authorization. The state string is sent
			// along with the request so it can be matched to the reply.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
			break;
		case R.id.liji_regis:
			startActivity(new Intent(this,RegisterActivity.class));
			break;
		case R.id.register_btn:       //请求验证码
			getYZM();
			break;
		case R.id.register_next:      //请求登录
			VerifyYzm();
			break;
			
			default:break;
		}
	}
	
	/**
	 * Sends the trimmed phone number and reads a two-level reply. status.succeed "1" means the
	 * server handled the call, and data.status "1" means a code was sent. Any other data.status is
	 * reported as an unregistered number.
	 */
	private void getYZM(){
		String url="https://api.example/appapi/Home/User/getcodew";
		String phone=mEt_PHONE.getText().toString().trim();
		HashMap <String,String> map=new HashMap<String,String>();
		map.put("mobile", phone);
		HTTPUtils.post(this, url, map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				Gson gson=new Gson();
				Regisyanzm regisyanzm=gson.fromJson(response, Regisyanzm.class);
				Status status=regisyanzm.getStatus();
				String succeed=status.getSucceed();
				if(succeed.equals("1")){
					RegisyanzmDataData data=regisyanzm.getData();
					String stat=data.getStatus();
					if(stat.equals("1")){
						Toast.makeText(YanZhangMaLoginActivity.this, "正在发送验证码", Toast.LENGTH_SHORT).show();
						// The timer runs 60000 ms with 1000 ms ticks. onTick divides by 1000 with
						// integer truncation, so 59,999 ms remaining shows as "59秒后重发".
						time = new TimeCount(60000, 1000);
						//更改获取验证码的界面样子
						time.start();
					}
					else{
						Toast.makeText(YanZhangMaLoginActivity.this, "该号码未注册", Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(YanZhangMaLoginActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(YanZhangMaLoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks or onFinish from touching this activity's views after it
		// is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Both branches restore the idle label, which lets the phone watcher's equals check
			// pass again. Clickability is then worked out from whatever number is in the field
			// now.
			if(RegexValidateUtil.checkMobileNumber(mEt_PHONE.getText().toString().trim())){
				mBt_getYZM.setBackgroundResource(R.drawable.button_bg);
				mBt_getYZM.setText("获取验证码");
				mBt_getYZM.setClickable(true);
			}
			else{
				mBt_getYZM.setBackgroundResource(R.drawable.button_bg_unbind);
				mBt_getYZM.setText("获取验证码");
				mBt_getYZM.setClickable(false);
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mBt_getYZM.setBackgroundResource(R.drawable.button_bg_unbind);
			mBt_getYZM.setClickable(false);
			mBt_getYZM.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
	
	
	/**
	 * Posts the phone and code as entered and parses the reply as ForgetNewPass. When both status
	 * levels are "1", it stores the same keys that onStart checks, then finishes.
	 */
	private void VerifyYzm(){
		String phone=mEt_PHONE.getText().toString();
		String code=mEt_YZM.getText().toString();
		String url="https://api.example/appapi/Home/User/codeLogin";
		HashMap <String,String> map=new HashMap<String,String>();
		map.put("mobile", phone);
		map.put("code", code);
		HTTPUtils.post(this, url, map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				Gson gson=new Gson();
				ForgetNewPass forgetNewPass=gson.fromJson(response, ForgetNewPass.class);
				Status status=forgetNewPass.getStatus();
				String succeed=status.getSucceed();
				if(succeed.equals("1")){
					ForgetNewPassData data=forgetNewPass.getData();
					String stat=data.getStatus();
					if(stat.equals("1")){
						Toast.makeText(YanZhangMaLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						String token=data.getToken();
						String userId=data.getUserId();
						SharedPreferences sp=YanZhangMaLoginActivity.this.getSharedPreferences("userdata", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit=sp.edit();
						edit.putString("userid", userId);
						edit.putString("token", token);
						edit.putString("type", "passlogin");
						// commit writes synchronously, so the saved login is on disk before
						// finish.
						edit.commit();
						YanZhangMaLoginActivity.this.finish();
					}
					else{
						Toast.makeText(YanZhangMaLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(YanZhangMaLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// QQ login results are passed to a new BaseUiListener for every request code, before the
    	// request-specific handling below.
    	Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
    	switch(requestCode){
    	// PASSLOGIN_REQUEST is the password-login screen started from onClick. This screen closes
    	// whatever the resultCode was.
    	case Constants.INTENT.PASSLOGIN_REQUEST:
    		YanZhangMaLoginActivity.this.finish();
    		
    		break;
    	}
    }
    
//    获取qqopenid,accesstoken
    private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// The QQ SDK response is cast to JSONObject.
			doComplete((JSONObject) response);
			}
		/**
		 * If access_token or openid is missing, getString throws JSONException. The exception is
		 * only printed, so no server call is made. Type "1" identifies QQ to the server.
		 */
		protected void doComplete(JSONObject values) {
			try {
				String access_token = values.getString("access_token");
				String openid = values.getString("openid");
				isBindThrid(openid,access_token,"1");    			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onError(UiError e) {
			// errorDetail comes from the SDK's UiError and is shown as is.
			Toast.makeText(YanZhangMaLoginActivity.this, "授权失败: " + e.errorDetail, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
		}
	}
    
//    验证第三方登录之后是否绑定过手机号，没绑定过跳转到绑定界面
    private void isBindThrid(final String third_id, final String token, final String type){
    	String url="https://api.example/appapi/Home/User/ThirdLogin";
//    	third_id：第三方登录所获取到的用户id，third_token：第三方登录所获取到的用户token，type：第三方登录类型  1====qq登录
//    	用户绑定后，返回该用户保存在数据库中的token与用户id
    	HashMap <String,String> map=new HashMap<String,String>();
    	map.put("third_id", third_id);
    	map.put("third_token", token);
    	map.put("type", type);
    	HTTPUtils.post(YanZhangMaLoginActivity.this, url, map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
    			Gson gson=new Gson();
    			IsBind isBind=gson.fromJson(response, IsBind.class);
    			Status status=isBind.getStatus();
    			String succeed=status.getSucceed();
    			if(succeed.equals("1")){
    				IsBindData data=isBind.getData();
    				String state=data.getStatus();
    				if(state.equals("1")){
    					String dataToken=data.getToken();
    					String userId=data.getUserId();
    					SharedPreferences sp=getSharedPreferences("userdata", Context.MODE_PRIVATE);
    					SharedPreferences.Editor edit=sp.edit();
    					edit.putString("userid", userId);
    					edit.putString("token", dataToken);
    					edit.putString("type", "qq");
    					edit.commit();
    					YanZhangMaLoginActivity.this.finish();
    				}
    				else{
    					Intent intent=new Intent(YanZhangMaLoginActivity.this,BindThirdActivity.class);
    					intent.putExtra("third_id", third_id);
    					// The QQ token goes into the extras under "thirdtoken", whereas the
    					// request map uses "third_token".
    					intent.putExtra("thirdtoken", token);
    					intent.putExtra("type", type);
    					startActivity(intent);
    				}
    			}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
    }
    
}
