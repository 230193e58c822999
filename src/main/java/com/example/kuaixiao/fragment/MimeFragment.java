/*
 * Shows the signed-in user's name and avatar and routes taps on the profile menu to other screens.
 * onStart reads userid, token and type from the "userdata" preferences and maps the login type to
 * a request code: qq to 1, wx to 2, passlogin to 0. GetUserInfo posts those values, keeps the
 * returned UserInfoData in data, and fills the header to match the code. With an empty type it
 * shows a prompt and keeps the login row clickable. onClick uses userid from onStart to decide
 * between the chosen screen and the login screen.
 */
package com.example.kuaixiao.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.Status;
import com.example.kuaixiao.model.UserInfo;
import com.example.kuaixiao.model.UserInfoData;
import com.example.kuaixiao.v1.AccontBindActivity;
import com.example.kuaixiao.v1.ChangePassActivity;
import com.example.kuaixiao.v1.CollectActivity;
import com.example.kuaixiao.v1.GetShopInfoActivity;
import com.example.kuaixiao.v1.MessageActivity;
import com.example.kuaixiao.v1.OpinionActivity;
import com.example.kuaixiao.v1.PersonDataActivity;
import com.example.kuaixiao.v1.R;
import com.example.kuaixiao.v1.ReadRecordActivity;
import com.example.kuaixiao.v1.SettingActivity;
import com.example.kuaixiao.v1.YanZhangMaLoginActivity;
import com.example.kuaxiao.view.CircleImageView;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.UILUtils;
import com.suiyuchen.VolleyListener;

import java.util.HashMap;

public class MimeFragment extends Fragment implements View.OnClickListener {

	private View view;
	private RelativeLayout login_btn;
	private CircleImageView mHeadImg;
	private TextView mName;
	private SharedPreferences sp;
	private String userid;
	private String token;
	private String type;// ①tpye=qq 使用接口 ②type=passlogin 使用接口 与微信
	/**
	 * Set only by a successful GetUserInfo reply; the avatar tap does nothing until then.
	 */
	private UserInfoData data;
	// QQ，微信的appid
	String appid = "YOUR_WX_APP_ID";
	String QQappid = "YOUR_QQ_APP_ID";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 判断缓存页是否为空
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mime, container, false);
			initUI();
		}
		return view;
	}

	@Override
	public void onStart() {// 在 fragment start时调用

		// Read again on every start, so coming back from login or logout redraws the header with
		// the new state.
		sp = getActivity().getSharedPreferences("userdata",
				Context.MODE_PRIVATE);
		userid = sp.getString("userid", "");
		token = sp.getString("token", "");
		type = sp.getString("type", "");
		Log.e("userid", userid);
		Log.e("type", type);
		// Any type other than these four strings sends no request and leaves the header as it was.
		if (type.equals("qq")) {
			GetUserInfo("1");

		} else if (type.equals("wx")) {
			GetUserInfo("2");

		} else if (type.equals("")) {
			// Signed out: a fixed prompt and logo, and the login row stays clickable.
			mName.setText("请先登录");
			mHeadImg.setImageResource(R.drawable.logo);
			login_btn.setClickable(true);
		}else if (type.equals("passlogin")) {
			GetUserInfo("0");
		}
		super.onStart();
	}

	/**
	 * The type parameter is the numeric code, not the stored type field it shadows; the reply is
	 * branched on this code.
	 */
	private void GetUserInfo(final String type) {
		String url = "https://app-server.example/appapi/Home/Userinfo/userinfo";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("token", token);
		map.put("type", type);

		HTTPUtils.post(getActivity(), url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Log.e("UserInFO", response);
				Gson gson = new Gson();
				UserInfo fromJson = gson.fromJson(response, UserInfo.class);
				Status status = fromJson.getStatus();
				if (status.getSucceed().equals("1")) {
					// Stored for the avatar tap, which passes these fields on to the profile
					// screen.
					data = fromJson.getData();

					String nickName = data.getNickName();// 用户昵称
					String photo = data.getPhoto();// 用户头像
					String mobile = data.getMobile();// 手机号
					String qqImage = data.getQQImage();// QQ头像
					String qqName = data.getQQName();// QQ登录的昵称
					String wxImage = data.getWXImage();// 微信头像
					String wxName = data.getWXName();// 微信登录的昵称

					// Each signed-in branch shows that login's name and image and makes the login
					// row unclickable.
					if (type.equals("1")) {
						mName.setText(qqName);
						UILUtils.displayImageNoAnim(qqImage, mHeadImg);
						login_btn.setClickable(false);
					}else 
						if(type.equals("0")){
                            // Password login falls back to the mobile number when no nickname is
                            // set, e.g. nickname "" with mobile "13800000000" shows the number.
                            if(!nickName.equals("")){
                            	mName.setText(nickName);
								UILUtils.displayImageNoAnim(photo, mHeadImg);
								login_btn.setClickable(false);
                            }else{
                            	mName.setText(mobile);
								UILUtils.displayImageNoAnim(photo, mHeadImg);
								login_btn.setClickable(false);
                            }
					}else if (type.equals("2")) {
						mName.setText(wxName);
						UILUtils.displayImageNoAnim(wxImage, mHeadImg);
						login_btn.setClickable(false);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only shows a toast; the header keeps its previous content.
				Toast.makeText(view.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Wires every menu row to onClick; onClick tells them apart by view id.
	 */
	private void initUI() {
		login_btn = (RelativeLayout) view.findViewById(R.id.mime_login);
		login_btn.setOnClickListener(this);

		view.findViewById(R.id.mime_reading).setOnClickListener(this);
		view.findViewById(R.id.mime_bind).setOnClickListener(this);
		view.findViewById(R.id.mime_collect).setOnClickListener(this);
		view.findViewById(R.id.mime_setting).setOnClickListener(this);
		view.findViewById(R.id.mime_zhaoshanginfo).setOnClickListener(this);
		view.findViewById(R.id.mime_xitonginfo).setOnClickListener(this);
		view.findViewById(R.id.mime_yijian).setOnClickListener(this);
		view.findViewById(R.id.mime_changepass).setOnClickListener(this);

		mName = (TextView) view.findViewById(R.id.mime_name);
		mHeadImg = (CircleImageView) view.findViewById(R.id.mime_touxiang);

		mHeadImg.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Always opens login, but after a successful fetch the row is unclickable.
		case R.id.mime_login:// 登录
			startActivity(new Intent(getActivity(), YanZhangMaLoginActivity.class));
			break;
		case R.id.mime_reading:// 阅读记录

			// An empty userid, as stored when signed out, sends the user to login instead; the
			// same check guards the entries below, except settings.
			if (!userid.equals("")) {
				startActivity(new Intent(getActivity(), ReadRecordActivity.class));
			} else {
				startActivity(new Intent(getActivity(), YanZhangMaLoginActivity.class));
			}

			break;
		case R.id.mime_collect:// 收藏 展会 展商 咨询
			if (!userid.equals("")) {
				startActivity(new Intent(getActivity(), CollectActivity.class));
			} else {
				startActivity(new Intent(getActivity(), YanZhangMaLoginActivity.class));
			}

			break;
		case R.id.mime_zhaoshanginfo:// 招商留言 展会留言

			if (!userid.equals("")) {
				
				startActivity(new Intent(getActivity(), GetShopInfoActivity.class));
				
			} else {
				startActivity(new Intent(getActivity(), YanZhangMaLoginActivity.class));
			}

			break;

		case R.id.mime_xitonginfo:// 系统消息

			if (!userid.equals("")) {
				startActivity(new Intent(getActivity(), MessageActivity.class));
			} else {
				startActivity(new Intent(getActivity(), YanZhangMaLoginActivity.class));
			}

			break;

		case R.id.mime_changepass:

			if (!userid.equals("")) {
				startActivity(new Intent(getActivity(), ChangePassActivity.class));
			} else {
				startActivity(new Intent(getActivity(), YanZhangMaLoginActivity.class));
			}

			break;

		case R.id.mime_yijian:// 意见反馈
			if (!userid.equals("")) {
				startActivity(new Intent(getActivity(), OpinionActivity.class));
			} else {
				startActivity(new Intent(getActivity(), YanZhangMaLoginActivity.class));
			}

			break;
		case R.id.mime_bind:// 账号绑定
			if (!userid.equals("")) {
				startActivity(new Intent(getActivity(), AccontBindActivity.class));
			} else {
				startActivity(new Intent(getActivity(), YanZhangMaLoginActivity.class));
			}
			break;
		case R.id.mime_setting:// 设置
			
			// Settings needs no login.
			startActivity(new Intent(getActivity(), SettingActivity.class));
			
			break;
		case R.id.mime_touxiang:// 个人信息
			
			if (!userid.equals("")) {
				// Signed in but no profile fetched yet: the tap is ignored.
				if (data == null) {// 个人信息尚未取到
					break;
				}
				intent = new Intent(getActivity(), PersonDataActivity.class);

				String mobile = data.getMobile();// 手机号
				String nickName = data.getNickName();// 用户昵称
				String photo = data.getPhoto();// 用户头像
		
				String qqImage = data.getQQImage();// QQ头像
				String qqName = data.getQQName();// QQ登录的昵称
				String wxImage = data.getWXImage();// 微信头像
				String wxName = data.getWXName();// 微信登录的昵称
				
				// QQ and WeChat logins pass their own name and image; every case passes the
				// account mobile.
				if (type.equals("qq")) {
					
					intent.putExtra("nickname", qqName);
					intent.putExtra("nickimg", qqImage);
					intent.putExtra("mobile", mobile);

					startActivity(intent);
					
				}else if(type.equals("passlogin")){
					
					if(!nickName.equals("")){
						intent.putExtra("nickname", nickName);
						intent.putExtra("nickimg", photo);
						intent.putExtra("mobile", mobile);

						startActivity(intent);
					}else{
						
						intent.putExtra("nickname", nickName);
						intent.putExtra("nickimg", photo);
						intent.putExtra("mobile", mobile);

						startActivity(intent);
					}
					
					
				}else if (type.equals("wx")) {
				
					intent.putExtra("nickname", wxName);
					intent.putExtra("nickimg", wxImage);
					intent.putExtra("mobile", mobile);

					startActivity(intent);
				}

			} else {
				startActivity(new Intent(getActivity(), YanZhangMaLoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

}
