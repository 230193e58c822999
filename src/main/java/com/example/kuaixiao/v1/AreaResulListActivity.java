/*
 * Shows suppliers for one region, chosen by province_id, city_id and country_id, and lets the user
 * pick a new region through a three-step popup. onCreate reads the saved user id and the region
 * ids from the launching intent, builds the views, then calls initAreaShopList, which fetches the
 * first page into mListData. Tapping the title opens the popup. Each pick calls GetArea for the
 * next level, and the shared type field and stringBuffer track the step and the chosen names.
 * Pulling up loads more by sending the current list size as the offset and appending the results,
 * and tapping a row opens Detail_GetshopActivity.
 */
package com.example.kuaixiao.v1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.FirstAddress;
import com.example.kuaixiao.model.FirstAddressDatum;
import com.example.kuaixiao.model.GetShopList;
import com.example.kuaixiao.model.GetShopListDatum;
import com.example.kuaixiao.model.Status;
import com.example.kuaixiao.popwindow.Adress_pop;
import com.example.kuaixiao.pullableview.PullToRefreshLayout;
import com.example.kuaixiao.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.example.kuaxiao.view.ZProgressHUD;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.UILUtils;
import com.suiyuchen.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点击地区进入此页面，展示同城或同地区供应商信息列表
 *
 */
public class AreaResulListActivity extends KxrActivity implements OnClickListener {

	private TextView mTitle;
	private ListView mListView;
	private ImageView getshop_toup;
	/**
	 * Backs GetShopAdapter: initAreaShopList replaces its contents and load-more appends to it, so
	 * its size also serves as the paging offset.
	 */
	ArrayList<GetShopListDatum> mListData = new ArrayList<GetShopListDatum>();
	private String city_id;
	private String province_id;
	private String country_id;
	private Adress_pop adress_pop;
	private String token;
	private String userid;
	private SharedPreferences sp;
	private String title;
	private ImageView nodata_img;
	private GetShopAdapter getShopAdapter;
	/**
	 * Step of the region popup: "1" expects a province pick, "2" a city pick and "3" a country_id
	 * pick. It returns to "1" on cancel and after the last pick.
	 */
	String type = "1";
	/**
	 * Options of the current popup level; each successful GetArea reply replaces them, and popup
	 * clicks index into this list by position.
	 */
	ArrayList<FirstAddressDatum> mFirstData = new ArrayList<FirstAddressDatum>();
	/**
	 * Looked up from the popup on every title tap, so it stays null until the first tap.
	 */
	ListView mAddress_Listview;
	
	/**
	 * Joins the picked names in order, with no separator, to form the new title.
	 */
	private StringBuffer stringBuffer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_resul_list);

		PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(new MyListener());

		// userid and token fall back to "" when nothing has been saved.
		sp = getSharedPreferences("userdata", Activity.MODE_PRIVATE);
		userid = sp.getString("userid", "");
		token = sp.getString("token", "");

		Intent intent = getIntent();
		title = intent.getStringExtra("AreaResulListTitle");
		city_id = intent.getStringExtra("city_id");
		province_id = intent.getStringExtra("province_id");
		country_id = intent.getStringExtra("country_id");

		// initUI must run before the request because the response callback writes to mListView and
		// nodata_img.
		initUI();
		initAreaShopList();

	}

	/**
	 * Shows a spinner and posts the three region ids with offset "0". On status "1" it replaces
	 * mListData, installs a new adapter and shows the empty image if no rows came back. On a
	 * network error it only hides the spinner, so the old rows stay.
	 */
	private void initAreaShopList() {
		final ZProgressHUD progressHUD = ZProgressHUD.getInstance(this);
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
		String url = "https://shop-api.example/appapi/Home/Supplier/reinfo";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("city_id", city_id);
		map.put("province_id", province_id);
		map.put("country_id", country_id);
		map.put("user_id", userid);
		// alln is the row offset; "0" asks for the list from its start.
		map.put("alln", "0");
		HTTPUtils.post(this, url, map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressHUD.dismiss();
			}

			@Override
			public void onResponse(String result) {
				progressHUD.dismiss();
				Gson gson = new Gson();
				GetShopList getAreaShopList = gson.fromJson(result,
						GetShopList.class);
				Status status = getAreaShopList.getStatus();
				String succeed = status.getSucceed();
				// Any other status leaves the list and its adapter untouched.
				if (succeed.equals("1")) {
					List<GetShopListDatum> data = getAreaShopList.getData();
					mListData.clear();
					mListData.addAll(data);
					// onLoadMore later calls notifyDataSetChanged on this same instance.
					getShopAdapter = new GetShopAdapter();
					mListView.setAdapter(getShopAdapter);
					if (mListData.size()==0) {
						nodata_img.setVisibility(View.VISIBLE);
						getshop_toup.setVisibility(View.GONE);
					}else {
						nodata_img.setVisibility(View.GONE);
					}

				}
			}
		});
	}

	/**
	 * Fetches the options for one popup level: type "1" with an empty area_id for provinces, "2"
	 * with a province id, and "3" with a city id. A success replaces mFirstData and redraws the
	 * popup list with a fresh AddRessAdp.
	 */
	private void GetArea(String type,String area_id) {
		final ZProgressHUD progressHUD = ZProgressHUD.getInstance(this);
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
		String url = "https://shop-api.example/appapi/Home/Supplier/area";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("area_id", area_id);
		HTTPUtils.post(this, url, map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressHUD.dismiss();
			}

			@Override
			public void onResponse(String result) {
				progressHUD.dismiss();
				Gson gson = new Gson();
				FirstAddress getArea = gson.fromJson(result,FirstAddress.class);
				Status status = getArea.getStatus();
				String succeed = status.getSucceed();
				if(succeed.equals("1")){
					List<FirstAddressDatum> data = getArea.getData();
					mFirstData.clear();
					mFirstData.addAll(data);
					mAddress_Listview.setAdapter(new AddRessAdp());
				}
			}
		});
	}

	private void initUI() {
		findViewById(R.id.arearesult_back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.arearesult_listview);
		mTitle = (TextView) findViewById(R.id.arearesult_title);
		mTitle.setOnClickListener(this);
		mTitle.setText(title);
		
		nodata_img = (ImageView) findViewById(R.id.nodata_img);
		
		getshop_toup = (ImageView) findViewById(R.id.getshop_toup);
		getshop_toup.setOnClickListener(this);
		
		adress_pop = new Adress_pop(this);
		
		stringBuffer = new StringBuffer();
		
		// Copies the tapped supplier's fields into the intent under these keys; rows are read
		// straight from mListData by position.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				

				Intent intent = new Intent(AreaResulListActivity.this,
						Detail_GetshopActivity.class);
				String url = mListData.get(position).getSupplierUrl();
				String supplierMessageId = mListData.get(position).getSupplierMessageId();
				String iscollect = mListData.get(position).getIsCollect();
				intent.putExtra("SupplierUrl", url);
				intent.putExtra("supplierMessageId", supplierMessageId);
				intent.putExtra("isCollect", iscollect);
				intent.putExtra("linkMobile", mListData.get(position).getLinkMobile());
				intent.putExtra("getshoptitle", mListData.get(position).getTitle());
				intent.putExtra("shortContent", mListData.get(position).getShortContent());
				startActivity(intent);

			}

		});
		
		mListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The top button appears once the first visible row index reaches 2, for example
				// after scrolling past two rows, and hides again above that.
				if (firstVisibleItem >=2) {
					getshop_toup.setVisibility(View.VISIBLE);
				}else {
					getshop_toup.setVisibility(View.GONE);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arearesult_back:
			finish();
			break;
			
		case R.id.arearesult_title:
			
			// Hides the soft keyboard before showing the popup; peekDecorView returns null when
			// the window has no decor view yet.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			adress_pop.showAtLocation(findViewById(R.id.arearesult_view), Gravity.CENTER, 0, 0);
			
			mAddress_Listview = (ListView) adress_pop.view.findViewById(R.id.address_pop_listView);
			// Cancel resets the step to "1" and empties the name buffer, so the next opening
			// starts at provinces with no leftover names. These listeners are attached again on
			// every title tap.
			adress_pop.view.findViewById(R.id.address_quxiao).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					type ="1";
					stringBuffer.replace(0, stringBuffer.length(), "");
					adress_pop.dismiss();
					
				}
			});
			
			// Each opening first loads the top level.
			GetArea("1", "");
					
					
			mAddress_Listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					
					// Trace: a first pick with type "1" stores province_id, appends its name,
					// requests cities and moves type to "2". A second pick stores city_id and
					// requests level "3". A third pick stores country_id and finishes.
					if (type.equals("1")) {
						
						if (mFirstData!=null) {

							FirstAddressDatum addressList = mFirstData.get(position);
							province_id = addressList.getAreaId();
							String name = addressList.getName();
							Log.e("province_id", province_id);
							Log.e("name1", name);
							stringBuffer.append(name);
							// GetArea replies asynchronously, so mFirstData keeps the previous
							// level's options until that reply arrives, while type changes at
							// once.
							GetArea("2", province_id);
							type = "2";
						}
					} else if(type.equals("2")) {
						if (mFirstData!=null) {
							FirstAddressDatum addressList = mFirstData.get(position);
							city_id = addressList.getAreaId();
							String name = addressList.getName();
							stringBuffer.append(name);
							Log.e("city_id", city_id);
							Log.e("name2", name);
							GetArea("3", city_id);
							type ="3";
						}
					}else if(type.equals("3")){
						FirstAddressDatum addressList = mFirstData.get(position);
						country_id = addressList.getAreaId();
						String name = addressList.getName();
						stringBuffer.append(name);
						String areaName = stringBuffer.toString();
						Log.e("country_id", country_id);
						Log.e("name3", name);
						Log.e("stringBuffer", areaName);
						// The step and buffer are reset before the popup closes, so the next
						// opening begins a fresh selection.
						type="1";
						adress_pop.dismiss();
						stringBuffer.replace(0, stringBuffer.length(), "");
						// The title becomes the joined names, and the reload then uses the three
						// newly chosen ids.
						mTitle.setText(areaName);
						initAreaShopList();
					}
					
				}

			});
			break;
			
		// Reloads the first page rather than scrolling. Installing a new adapter shows the list
		// from its first row.
		case R.id.getshop_toup:
			initAreaShopList();
			break;

		default:
			break;
		}
	}

	/**
	 * Reads mListData directly; the click handler also indexes mListData, not getItem.
	 */
	class GetShopAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mListData.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			ViewHolder holder;
			// Only a newly inflated row looks up its views. A recycled row reuses the ViewHolder
			// stored in its tag.
			if (convertView == null) {
				view = getLayoutInflater().inflate(
						R.layout.getshop_listview_item, null);
				holder = new ViewHolder();
				holder.mLogo = (ImageView) view.findViewById(R.id.getshopitem_logo);
				holder.mTitle = (TextView) view.findViewById(R.id.getshopitem_title);
				holder.mContext = (TextView) view.findViewById(R.id.getshopitem_context);
				holder.mPhoneNum = (TextView) view.findViewById(R.id.getshopitem_phone);
				holder.mCallPhone = (RelativeLayout) view.findViewById(R.id.getshopitem_call);
				holder.mName = (TextView) view.findViewById(R.id.getshopitem_name);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			GetShopListDatum getShopListDatum = mListData.get(position);
			holder.mTitle.setText(getShopListDatum.getTitle());
			holder.mContext.setText(getShopListDatum.getShortContent());
			holder.mPhoneNum.setText(getShopListDatum.getLinkMobile());
			holder.mName.setText(getShopListDatum.getLinkName());
			UILUtils.displayImageNoAnim(getShopListDatum.getPhoto(),
					holder.mLogo);
			return view;
		}

	}

	public class MyListener implements OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			
			// Only waits 2000 ms and then reports success (0); no data is fetched again.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 列表为空时重新加载全部数据
					if (mListData.size()==0) {
						initAreaShopList();
						// Reported as finished at once, before the reload's reply arrives.
						pullToRefreshLayout.loadmoreFinish(0);
					}else{
						String url = "https://shop-api.example/appapi/Home/Supplier/reinfo";
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("city_id",city_id);
						map.put("province_id",province_id);
						map.put("country_id",country_id);
						
						map.put("user_id", userid);
						// The offset is the current row count; for example, with 20 rows loaded it
						// sends "20", and the reply is appended after them.
						map.put("alln", mListData.size() + "");
						HTTPUtils.post(AreaResulListActivity.this, url, map,new VolleyListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										pullToRefreshLayout.loadmoreFinish(1);
									}

									@Override
									public void onResponse(String result) {

										Gson gson = new Gson();
										GetShopList getAreaShopList = gson.fromJson(result, GetShopList.class);
										Status status = getAreaShopList.getStatus();
										String succeed = status.getSucceed();
										if (succeed.equals("1")) {

											List<GetShopListDatum> data = getAreaShopList.getData();
											mListData.addAll(data);
											if (mListData.size() != 0) {
												nodata_img.setVisibility(View.GONE);
												
												// Redraws the existing adapter with the appended
												// rows and reports success (0).
												getShopAdapter.notifyDataSetChanged();
												pullToRefreshLayout.loadmoreFinish(0);
											} else {
												nodata_img.setVisibility(View.VISIBLE);
												getshop_toup.setVisibility(View.GONE);
											}
										} else {
											// A status other than "1" reports failure (1) to the
											// layout.
											pullToRefreshLayout.loadmoreFinish(1);
										}
									}
								});
						
					}
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/**
	 * Inflates a new row on every call, with no recycling, and shows each option's name.
	 */
	class AddRessAdp extends BaseAdapter{

		@Override
		public int getCount() {
			
			return mFirstData.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = getLayoutInflater().inflate(R.layout.pop_address_item, null);
			TextView mTv = (TextView) view.findViewById(R.id.pop_address_tv);
			FirstAddressDatum dataList = mFirstData.get(position);
			String name = dataList.getName();
			mTv.setText(name);
			
			return view;
		}
		
	}
	
	/**
	 * Caches the row's child views so a recycled row needs no further findViewById calls.
	 */
	class ViewHolder {
		ImageView mLogo;
		TextView mTitle;
		TextView mContext;
		TextView mPhoneNum;
		RelativeLayout mCallPhone;
		TextView mName;
	}

}
