/*
 * Shows an article in a WebView with JavaScript on, lets a logged-in user comment on it through a
 * popup, and shares it to WeChat. onCreate reads the login data from the "userdata" preferences
 * and the article data from the intent extras, builds the UI and records a footprint. Tapping the
 * comment view checks the login, opens the popup and binds its send button to SendComment.
 * SendComment posts the text; on success it closes the popup, reloads the page and clears the
 * field. Sharing builds a WeChat request from the article URL, title and digest, in the same way
 * as the supplier page.
 */
package com.example.kuaixiao.v1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.IsDelect;
import com.example.kuaixiao.model.Status;
import com.example.kuaixiao.popwindow.Detail_popwindow;
import com.example.kuaixiao.popwindow.PersonData_signature_pop;
import com.example.kuaixiao.utils.PhotoUtil;
import com.example.kuaxiao.view.HorizontalProgressBarWithNumber;
import com.example.kuaxiao.view.ZProgressHUD;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.VolleyListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 *	文章详情页，可评论和分享
 */
public class Detail_InfoActivity extends KxrActivity implements OnClickListener{
	private String ArticleUrl,infoname,digest;
	private WebView webView;
	private TextView mComent;
	private PersonData_signature_pop personData_signature_pop;
	private EditText mEt_comment;
	private String userid,token;
	private SharedPreferences sp;
	/**
	 * Sent as article_id to both the footprint and the comment endpoints.
	 */
	private String articleId;
	private Detail_popwindow share_popwindow;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail__info);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
		api.registerApp("YOUR_WX_APP_ID");
		sp=getSharedPreferences("userdata",MODE_PRIVATE);
		userid=sp.getString("userid", "");
		token=sp.getString("token", "");
		Intent intent=getIntent();
		ArticleUrl=intent.getStringExtra("ArticleUrl");
		articleId=intent.getStringExtra("articleId");
		infoname=intent.getStringExtra("infoname");
		digest=intent.getStringExtra("digest");
		Log.e("ArticleUrl", ArticleUrl);
		Log.e("ArticleUrl2", ArticleUrl+"&type=1");
		initUI();
		initFoot();
	}

	/**
	 * @See 上传足迹
	 */
	private void initFoot() {
		// Records the visit under type "1", where the supplier page uses "2". Both callbacks are
		// empty, so the result is ignored.
		String url="https://api.example/appapi/Home/User/uploadFoot";
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("token", token);
		map.put("article_id", articleId);
		map.put("type", "1");
		HTTPUtils.post(Detail_InfoActivity.this, url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		findViewById(R.id.detail_back).setOnClickListener(this);
		webView=(WebView) findViewById(R.id.webView_info);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(ArticleUrl);
		final HorizontalProgressBarWithNumber bar=(HorizontalProgressBarWithNumber) findViewById(R.id.myProgressBar);
		webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // GONE at 100; a later load, such as the reload after a comment, shows it again.
                if (newProgress == 100) {
                	bar.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE!=bar.getVisibility()) {
                    	bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
		mComent=(TextView) findViewById(R.id.comment_tv);
		mComent.setOnClickListener(this);
		findViewById(R.id.news_shareview).setOnClickListener(this);
		// Both popups are created once here and reused each time they are shown.
		personData_signature_pop=new PersonData_signature_pop(this);
		share_popwindow=new Detail_popwindow(Detail_InfoActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back:
			finish();
			break;
		case R.id.comment_tv:
			// Read again because the user may have logged in after onCreate. The fresh token is
			// what SendComment posts. An empty userid sends the user to the login screen.
			userid=sp.getString("userid", "");
			token=sp.getString("token", "");
			if(userid.equals("")){
				Intent intent=new Intent(Detail_InfoActivity.this,YanZhangMaLoginActivity.class);
				startActivity(intent);
			}else{
				personData_signature_pop.showAtLocation(findViewById(R.id.detail_info_layout), Gravity.CENTER, 0, 0);
				// Looked up each time the popup opens. SendComment reads this field, and only the
				// send button set up below calls it, so the field is always set first.
				mEt_comment=(EditText) personData_signature_pop.view.findViewById(R.id.pop_signature_et);
				TextView mTv_send=(TextView) personData_signature_pop.view.findViewById(R.id.pop_send);
				mTv_send.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						SendComment();
					}
				});
			}
			
			break;
		case R.id.news_shareview://分享
			share_popwindow.showAtLocation(findViewById(R.id.detail_info_layout), Gravity.CENTER, 0, 0);
			//微信好友
			share_popwindow.view.findViewById(R.id.iv_share_wx3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					api.sendReq(createReq(false));
				}
			});
			//微信朋友圈
			share_popwindow.view.findViewById(R.id.iv_share_pyq3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					api.sendReq(createReq(true));
				}
			});
			break;
		default:
			break;
		}
	}
	
	
	//发送详情页评论
	private void SendComment() {
		// The text is sent exactly as typed, with nothing trimmed.
		String content=mEt_comment.getText().toString();
		final ZProgressHUD progressHUD=ZProgressHUD.getInstance(Detail_InfoActivity.this);
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
		String url = "https://api.example/appapi/Home/Userinfo/comment";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("token", token);
		map.put("content",content);
		map.put("article_id", articleId);
		HTTPUtils.post(Detail_InfoActivity.this, url, map,
				new VolleyListener() {
					@Override
					public void onResponse(String response) {
						progressHUD.dismiss();
						Gson gson = new Gson();
						IsDelect comment_BackData = gson.fromJson(response,
								IsDelect.class);
						Status status = comment_BackData.getStatus();
						// Only a succeed value of "1" closes the popup and clears the text. Any
						// other value leaves both in place so the user can try again.
						if (status.getSucceed().equals("1")) {
							personData_signature_pop.dismiss();
							// The page is reloaded so that it shows the new comment, and the
							// progress bar appears again while it loads.
							webView.reload();
							mEt_comment.setText("");
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only the HUD closes. The popup and the typed text
						// stay as they were.
						progressHUD.dismiss();
					}
				});
	}
	
	
	//微信分享	参数1为true时候代表分享到微信朋友圈  参数为false代表分享到微信好友
	public SendMessageToWX.Req createReq(boolean isOpenWXFriendGroup){
		WXWebpageObject webpage = new WXWebpageObject();
		// The link is ArticleUrl with "?type=1" appended. The digest becomes the description and
		// infoname the title.
		webpage.webpageUrl = ArticleUrl+"?type=1";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.description = digest;//分享内容描述
		msg.title =infoname;//分享内容标题
		//分享的封面图片
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo120);
		msg.thumbData = PhotoUtil.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求
		req.message = msg;
		// true posts to the Moments timeline and false to a chat with one friend.
		req.scene = isOpenWXFriendGroup ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return req;
	}
	
	/**
	 * For example, "webpage" at 1234 ms gives "webpage1234". A null type gives only the time
	 * digits.
	 */
	private String buildTransaction(final String type) {
		return (type ==null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
