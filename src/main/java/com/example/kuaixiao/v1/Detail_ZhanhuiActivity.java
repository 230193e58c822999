/*
 * Shows an exhibition page in a WebView and lets the user collect it or share it to WeChat. On
 * creation it reads the login pair (userid, token) from the "userdata" preferences and the page
 * URL, title and content id from the launching Intent, then asks the server for the collect state
 * through IsCollPhp. IsCollPhp and collect post the same four fields to the collect endpoint, and
 * DeleteColl posts them to delcollect, so userid, token and display_id must be set before any of
 * them runs. Sharing builds a webpage message from displayUrl and title and sends it through the
 * registered IWXAPI.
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.AddCollect;
import com.example.kuaixiao.model.AddCollectData;
import com.example.kuaixiao.model.Status;
import com.example.kuaixiao.popwindow.Detail_popwindow;
import com.example.kuaixiao.utils.PhotoUtil;
import com.example.kuaxiao.view.HorizontalProgressBarWithNumber;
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
 * 展会详情页
 */
public class Detail_ZhanhuiActivity extends KxrActivity implements
		View.OnClickListener {

	/**
	 * Page address from the Intent. It is loaded into the WebView and, with "?type=1" appended,
	 * used as the shared link.
	 */
	private String displayUrl;
	private WebView mWebView;
	private String title;
	private Detail_popwindow share_popwindow;
	private String isCollect;
	private ImageView mCollImg;
	private TextView mCollTv;
	private String token;
	private String userid;
	private SharedPreferences sp;
	/**
	 * Sent as content_id in every collect request, next to a fixed type of "2".
	 */
	private String display_id;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail__zhanhui);
		initUI();
		// The WeChat API is created and registered here, before any share tap can call sendReq on
		// it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		sp = getSharedPreferences("userdata", MODE_PRIVATE);
		// The empty defaults stand for a logged-out user, which onClick detects by comparing
		// userid with "".
		userid = sp.getString("userid", "");
		token = sp.getString("token", "");
		Intent intent = getIntent();
		displayUrl = intent.getStringExtra("displayUrl");
		isCollect = intent.getStringExtra("isCollect");
		title = intent.getStringExtra("title");
		display_id = intent.getStringExtra("display_id");
		initUI();

		IsCollPhp();
	}

	/**
	 * Learns the collect state by posting to the collect endpoint itself. A data status of "1"
	 * means the server has just added the item, so it was not collected before, and DeleteColl is
	 * called at once to undo that add. Any other status is read as already collected. A failed
	 * request changes nothing, so the icon keeps its layout state.
	 */
	private void IsCollPhp() {
		// 判断此内容之前是否被收藏过
		String url = "https://appserver.example/appapi/Home/Index/collect";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("token", token);
		map.put("type", "2");
		map.put("content_id", display_id);
		HTTPUtils.post(this, url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				AddCollect fromJson = gson.fromJson(response, AddCollect.class);
				Status status = fromJson.getStatus();
				if (status.getSucceed().equals("1")) {
					AddCollectData data = fromJson.getData();
					// 收藏成功说明之前未收藏,撤销这次收藏
					if (data.getStatus().equals("1")) {
						mCollImg.setImageResource(R.drawable.collect_93);
						mCollTv.setText("收藏");
						DeleteColl();
					} else {
						mCollImg.setImageResource(R.drawable.collect_click_59);
						mCollTv.setText("已收藏");
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		findViewById(R.id.detail_back).setOnClickListener(this);
		findViewById(R.id.zhanhui_coll).setOnClickListener(this);
		findViewById(R.id.zhanhui_detail_share).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webview_zhanhui);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(displayUrl);
		final HorizontalProgressBarWithNumber bar = (HorizontalProgressBarWithNumber) findViewById(R.id.myProgressBar);
		mWebView.setWebChromeClient(new WebChromeClient() {

			/**
			 * 更新网页加载进度条
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Below 100 it is shown again if hidden, so a new page
				// load after a finished one brings the bar back.
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					if (View.VISIBLE != bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		mCollImg = (ImageView) findViewById(R.id.zhanhui_coll_img);
		mCollTv = (TextView) findViewById(R.id.zhanhui_coll_tv);
		// The share popup is built once and reused, while onClick rebinds its icon listeners each
		// time it is shown.
		share_popwindow = new Detail_popwindow(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back:
			finish();
			break;

		case R.id.zhanhui_coll:
			// Re-read on every tap so that a login completed in the login screen after onCreate is
			// picked up without reopening this page.
			userid = sp.getString("userid", "");
			token = sp.getString("token", "");
			if (userid.equals("")) {
				Intent intent = new Intent(Detail_ZhanhuiActivity.this,
						YanZhangMaLoginActivity.class);
				startActivity(intent);
			} else {
				collect();
			}
			break;
		case R.id.zhanhui_detail_share:
			// Shows the popup centered over the page layout, then binds the chat and timeline
			// icons. Both call createReq and differ only in its flag.
			share_popwindow.showAtLocation(
					findViewById(R.id.zhanhuilayout), Gravity.CENTER,
					0, 0);
			// iv_share_wx3 iv_share_pyq3
			share_popwindow.view.findViewById(R.id.iv_share_wx3).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							api.sendReq(createReq(false));
						}
							});
			/**
			 * 朋友圈分享
			 */
			share_popwindow.view.findViewById(R.id.iv_share_pyq3).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							api.sendReq(createReq(true));
						}
							});

			break;
		default:
			break;
		}
	}

	/**
	 * Builds a WeChat webpage share. The link is displayUrl plus "?type=1", so ".../page" becomes
	 * ".../page?type=1". The title is the page title, and the thumbnail is the logo120 drawable
	 * converted to bytes. A timeLine of true picks the timeline scene, and false picks the chat
	 * session.
	 */
	public SendMessageToWX.Req createReq(boolean timeLine) {
		WXWebpageObject obj = new WXWebpageObject();
		obj.webpageUrl = displayUrl+"?type=1";

		// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage(obj);
		msg.title = title;

		// ----分享缩略图----//
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo120);
		msg.thumbData = PhotoUtil.bmpToByteArray(thumb, true);

		// 构造一个 Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		return req;

	}

	/**
	 * Makes a per-request id from the type followed by the current time in milliseconds, such as
	 * "webpage" plus the millis. A null type yields the millis alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 收藏展会
	 */
	private void collect() {

		// Works as a toggle on the collect endpoint. A data status of "1" means the item is now
		// collected. Any other status shows the uncollected look and calls DeleteColl to remove
		// it. A request error only shows a toast and leaves the icon as it is.
		String url = "https://appserver.example/appapi/Home/Index/collect";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("token", token);
		map.put("type", "2");
		map.put("content_id", display_id);
		HTTPUtils.post(this, url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Log.e("collect", response);
				Gson gson = new Gson();
				AddCollect fromJson = gson.fromJson(response, AddCollect.class);
				Status status = fromJson.getStatus();
				if (status.getSucceed().equals("1")) {
					AddCollectData data = fromJson.getData();
					// 收藏成功则显示已收藏,否则取消收藏
					if (data.getStatus().equals("1")) {
						mCollImg.setImageResource(R.drawable.collect_click_59);
						mCollTv.setText("已收藏");
					} else {
						mCollImg.setImageResource(R.drawable.collect_93);
						mCollTv.setText("收藏");
						DeleteColl();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(Detail_ZhanhuiActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 取消收藏
	 */
	private void DeleteColl() {
		// Callers switch the icon to uncollected before this runs, so a success needs no UI work,
		// and an error puts the collected look back.
		String url = "https://appserver.example/appapi/Home/Index/delcollect";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("token", token);
		map.put("type", "2");
		map.put("content_id", display_id);
		HTTPUtils.post(this, url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// 未能取消,仍是已收藏
				mCollImg.setImageResource(R.drawable.collect_click_59);
				mCollTv.setText("已收藏");
			}
		});
	}
}
