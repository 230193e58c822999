/*
 * Shows a supplier page in a WebView and lets the user collect it, share it to WeChat or phone the
 * supplier. onCreate reads the login data from the "userdata" preferences and the page data from
 * the intent extras. It then builds the UI, probes the collect state and records a footprint;
 * these three steps fire separate requests whose answers can arrive in any order. Every collect
 * action posts the same user_id, token, type and content_id to the collect endpoint, and the
 * answer's data status decides whether the screen shows collected or undoes the collect through
 * DeleteColl. The share popup is built once, and its two buttons are bound again on every share
 * tap.
 */
package com.example.kuaixiao.v1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
 *	拿货详情页
 */
public class Detail_GetshopActivity extends KxrActivity implements OnClickListener{
	private WebView mWebView;
	private ImageView mCollect;
	private TextView mCollect_tv;
	/**
	 * Created and registered in onCreate before any share can be tapped; createReq only builds the
	 * request and sends nothing through this object.
	 */
	private IWXAPI api;
	private SharedPreferences sp;
	private String SupplierUrl;
	private String isCollect;
	private String userid,token;
	/**
	 * Sent as content_id to the collect and delete endpoints and as article_id to the footprint
	 * endpoint, so all three calls refer to the same supplier entry.
	 */
	private String supplierMessageId;
	private Detail_popwindow share_popwindow;
	private String shortContent,linkMobile,getshoptitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail__getshop);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
		api.registerApp("YOUR_WX_APP_ID");
		sp=getSharedPreferences("userdata",MODE_PRIVATE);
		// An empty userid stands for "not logged in". onClick reads it again and checks it before
		// collecting, and sends the user to the login screen instead.
		userid=sp.getString("userid", "");
		token=sp.getString("token", "");
		Intent intent=getIntent();
		SupplierUrl=intent.getStringExtra("SupplierUrl");
		supplierMessageId=intent.getStringExtra("supplierMessageId");
		isCollect=intent.getStringExtra("isCollect");
		linkMobile=intent.getStringExtra("linkMobile");
		shortContent=intent.getStringExtra("shortContent");
		getshoptitle=intent.getStringExtra("getshoptitle");
		initUI();
		isCollect();
		initFoot();
	}


	/**
	 * @See 上传足迹
	 */
	private void initFoot() {
		// Records the visit under type "2". The answer is only logged and errors are dropped, so a
		// failure here never changes the page.
		String url="https://api.example/appapi/Home/User/uploadFoot";
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("token", token);
		map.put("article_id", supplierMessageId);
		map.put("type", "2");//拿货
		HTTPUtils.post(Detail_GetshopActivity.this, url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Log.e("initFoot", response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * Loads SupplierUrl straight away with JavaScript enabled. The bar is looked up once and
	 * captured by the chrome client below, so it must be final.
	 */
	private void initUI() {
		findViewById(R.id.detail_back).setOnClickListener(this);
		mWebView=(WebView) findViewById(R.id.webview_geshop);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(SupplierUrl);
		findViewById(R.id.getshop_coll).setOnClickListener(this);
		mCollect=(ImageView) findViewById(R.id.getshop_coll_img);
		mCollect_tv=(TextView) findViewById(R.id.getshop_coll_tv);
		ImageView mShare=(ImageView) findViewById(R.id.getshop_detail_share);
		ImageView mCall=(ImageView) findViewById(R.id.getshop_detail_call);
		final HorizontalProgressBarWithNumber bar=(HorizontalProgressBarWithNumber) findViewById(R.id.myProgressBar);
		mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar becomes GONE. The branch below shows it again for the next load.
                if (newProgress == 100) {
                	bar.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE!=bar.getVisibility()) {
                    	bar.setVisibility(View.VISIBLE);
                    }
                    // newProgress runs from 0 to 100. Values below 100 drive the bar, and a load
                    // of 40 shows the bar at 40.
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
		mCollect.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mCall.setOnClickListener(this);
		// Built once and reused. onClick shows it and rebinds its buttons on each share tap.
		share_popwindow=new Detail_popwindow(Detail_GetshopActivity.this);
	}

	/**
	 * 是否已收藏
	 * 通过收藏接口查询：若此次请求新增了收藏，说明原本未收藏，随即删除以恢复原状态
	 */
	private void isCollect() {
		String urlCollect="https://api.example/appapi/Home/Index/collect";
		HashMap<String, String> mapCollect=new HashMap<String, String>();
		mapCollect.put("user_id", userid);
		mapCollect.put("token", token);
		mapCollect.put("type", "1");
		mapCollect.put("content_id", supplierMessageId);
		HTTPUtils.post(Detail_GetshopActivity.this, urlCollect, mapCollect, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson=new Gson();
				AddCollect collect_data=gson.fromJson(response,AddCollect.class);
				Status status=collect_data.getStatus();
				// Nothing changes unless succeed is "1". Here the icon and text go back to "收藏"
				// before DeleteColl answers; a delete that fails puts "已收藏" back.
				if(status.getSucceed().equals("1")){
					AddCollectData data=collect_data.getData();
					if(data.getStatus().equals("1")){
						mCollect.setImageResource(R.drawable.collect_93);
						mCollect_tv.setText("收藏");
						// Undoes the collect this probe just created, so an entry that was not
						// collected stays uncollected on the server.
						DeleteColl();
					}else{
						mCollect_tv.setText("已收藏");
						mCollect.setImageResource(R.drawable.collect_click_59);
					}
					
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	/**
	 * 收藏商家信息
	 */
	private void collect() {
		// The HUD is dismissed first in both callbacks, so it never outlives the request.
		final ZProgressHUD progressHUD=ZProgressHUD.getInstance(this);
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
		String urlCollect="https://api.example/appapi/Home/Index/collect";
		HashMap<String, String> mapCollect=new HashMap<String, String>();
		mapCollect.put("user_id", userid);
		mapCollect.put("token", token);
		mapCollect.put("type", "1");
		mapCollect.put("content_id", supplierMessageId);
		HTTPUtils.post(Detail_GetshopActivity.this, urlCollect, mapCollect, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				progressHUD.dismiss();
				Gson gson=new Gson();
				AddCollect collect_data=gson.fromJson(response,AddCollect.class);
				Status status=collect_data.getStatus();
				if(status.getSucceed().equals("1")){
					AddCollectData data=collect_data.getData();
					// A data status of "1" means this call added the collect. Any other value
					// means it was already collected, so the tap works as a toggle. For example,
					// on a collected entry the answer is not "1", the icon turns to collect_93
					// with "收藏", and then delcollect is posted.
					if(data.getStatus().equals("1")){
						mCollect.setImageResource(R.drawable.collect_click_59);
						mCollect_tv.setText("已收藏");
					}else{
						mCollect.setImageResource(R.drawable.collect_93);
						mCollect_tv.setText("收藏");
						DeleteColl();
					}
				}

			}
			@Override
			public void onErrorResponse(VolleyError error) {
				progressHUD.dismiss();
				Toast.makeText(Detail_GetshopActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 删除已收藏
	 */
	private void DeleteColl(){
		// Posts the same four parameters as the collect call, but to the delete endpoint. A server
		// answer is only logged, whatever it says; only a network error restores the collected
		// look set here.
		String urldelete="https://api.example/appapi/Home/Index/delcollect";
		HashMap<String, String> mapdelete=new HashMap<String, String>();
		mapdelete.put("user_id", userid);
		mapdelete.put("token", token);
		mapdelete.put("type", "1");
		mapdelete.put("content_id", supplierMessageId);
		HTTPUtils.post(Detail_GetshopActivity.this, urldelete, mapdelete, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				
				Log.e("zhaoshangDeleteColl", response);
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// 未能删除,仍是已收藏
				mCollect_tv.setText("已收藏");
				mCollect.setImageResource(R.drawable.collect_click_59);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back:
			finish();
			break;
		case R.id.getshop_coll://收藏
			// collect() and DeleteColl read these fields, so a login finished after onCreate is
			// picked up here. The probe in onCreate still used the values that were read at start.
			userid=sp.getString("userid", "");
			token=sp.getString("token", "");
			if(userid.equals("")){
				Intent intent=new Intent(Detail_GetshopActivity.this, YanZhangMaLoginActivity.class);
				startActivity(intent);
			}else{
				collect();
			}
			break;
		case R.id.getshop_detail_share://分享
			// setOnClickListener keeps one listener per view, so binding again on every tap
			// replaces the earlier listeners and does not stack them.
			share_popwindow.showAtLocation(findViewById(R.id.getshopdetaillayout), Gravity.CENTER, 0, 0);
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
		case R.id.getshop_detail_call://拨打电话
			// ACTION_CALL places the call directly instead of opening the dialer with the number.
			Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+linkMobile));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	//微信分享	参数1为true时候代表分享到微信朋友圈  参数为false代表分享到微信好友
		public SendMessageToWX.Req createReq(boolean isOpenWXFriendGroup){
			// The shared link is SupplierUrl with "?type=1" appended. Title and description come
			// from the getshoptitle and shortContent extras.
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl =SupplierUrl+"?type=1";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.description = shortContent;//分享内容描述
			msg.title = getshoptitle;//分享内容标题
			//分享的封面图片
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo120);
			msg.thumbData = PhotoUtil.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求
			req.message = msg;
			// true selects the Moments timeline and false selects a chat with one friend.
			req.scene = isOpenWXFriendGroup ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			return req;
		}
		
		/**
		 * Appends the current millisecond time to the type. For example, "webpage" at 1234 ms
		 * gives "webpage1234". A null type gives the digits alone.
		 */
		private String buildTransaction(final String type) {
			return (type ==null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}
}
