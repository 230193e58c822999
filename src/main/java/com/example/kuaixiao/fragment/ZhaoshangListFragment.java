/*
 * Shows a pull-to-refresh list of supplier entries for one classify id and the stored user id,
 * fetched by HTTP POST and parsed with Gson. Tapping a row opens a detail activity with that row's
 * fields as extras, and a row's call area dials its mobile number. mListData is the shared store
 * of rows: initList replaces it with the first result, onLoadMore appends further results, and
 * GetShopAdapter and the click handlers read it by position. onCreateView builds the view and
 * starts the first request only once; pull-down refresh just waits two seconds and ends the
 * spinner without reloading.
 */
package com.example.kuaixiao.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.GetShopList;
import com.example.kuaixiao.model.GetShopListDatum;
import com.example.kuaixiao.pullableview.PullToRefreshLayout;
import com.example.kuaixiao.v1.Detail_GetshopActivity;
import com.example.kuaixiao.v1.R;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.UILUtils;
import com.suiyuchen.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZhaoshangListFragment extends Fragment{
	/**
	 * Cached root view; when set, onCreateView returns it as is, so the inflate, the preference
	 * read and the first request run once per fragment instance.
	 */
	private View view;
	private ListView mListView;
	private ImageView mNo_dataimg, getshop_toup;
	private GetShopAdapter getShopAdapter;
	String supplierClassifyId;
	/**
	 * Backs both the adapter and the item clicks, so a list position is used directly as an index
	 * here.
	 */
	ArrayList<GetShopListDatum> mListData = new ArrayList<GetShopListDatum>();
	// 用于获取sp里面存的数据
	private SharedPreferences sp;
	/**
	 * Read from the "userdata" preferences; a missing key gives an empty string, which is then
	 * sent as user_id.
	 */
	private String userid, token;
	
	public ZhaoshangListFragment() {
	}
	/**
	 * The id is kept in a field and in the arguments, which the no-argument constructor gets back
	 * when the system recreates the fragment.
	 */
	public ZhaoshangListFragment(String supplierClassifyId) {
		this.supplierClassifyId = supplierClassifyId;
		Bundle args = new Bundle();
		args.putString("supplierClassifyId", supplierClassifyId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanfceState) {
		if (view == null) {
			if (getArguments() != null) {
				// The arguments win over the field, which restores the id after the system
				// recreates the fragment through the empty constructor.
				supplierClassifyId = getArguments().getString("supplierClassifyId");
			}
			view = inflater.inflate(R.layout.fragment_zhaoshang_list, container, false);
			PullToRefreshLayout ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
			ptrl.setOnRefreshListener(new MyListener());
			// 通过sp获取userid,token
			sp = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
			userid = sp.getString("userid", "");
			token = sp.getString("token", "");
			initUI();
			initList();
		}
		
		return view;
	}

	@Override
	public void onStart() {
		
		super.onStart();
	}

	/**
	 * 获取招商信息
	 */
	private void initList() {
		String url = "https://shop-api.example/appapi/Home/Supplier/supplierlist";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("supplier_classify_id", supplierClassifyId);
		// alln is 0 here, whereas onLoadMore sends the number of rows already held in the same
		// field.
		map.put("alln", "0");
		map.put("user_id", userid);
		HTTPUtils.post(getActivity(), url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				GetShopList p = gson.fromJson(response, GetShopList.class);
				// Only succeed "1" changes the list. Any other status or a network error (told in a
				// toast) leaves the current rows as they are.
				if (p.getStatus().getSucceed().equals("1")) {
					List<GetShopListDatum> data = p.getData();
					// Clearing before adding means a success replaces rows rather than appending;
					// an empty reply after 10 rows leaves a count of 0, and notifying the old
					// adapter clears the stale rows.
					mListData.clear();
					mListData.addAll(data);
					if (mListData.size() == 0) {
						mNo_dataimg.setVisibility(View.VISIBLE);
						getshop_toup.setVisibility(View.GONE);
						if (getShopAdapter != null) getShopAdapter.notifyDataSetChanged();
					} else {
						// A fresh adapter is set on each non-empty result, which redraws the list
						// from its top.
						getShopAdapter = new GetShopAdapter();
						mListView.setAdapter(getShopAdapter);
						mNo_dataimg.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(view.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initUI() {
		mNo_dataimg = (ImageView) view.findViewById(R.id.nodata_img);
		getshop_toup = (ImageView) view.findViewById(R.id.getshop_toup);
		mListView = (ListView) view.findViewById(R.id.getshop_listview);
		// 点击重新加载列表
		getshop_toup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads from the first page; the button is only visible after scrolling down, as
				// set in onScroll.
				initList();
			}
		});
		// Item的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到招商详情
				Intent intent = new Intent(getActivity(), Detail_GetshopActivity.class);
				// The position indexes mListData directly, which holds because the list has no
				// header views.
				String SupplierUrl = mListData.get(position).getSupplierUrl();
				String supplierMessageId = mListData.get(position).getSupplierMessageId();
				String isCollect = mListData.get(position).getIsCollect();
				String linkMobile = mListData.get(position).getLinkMobile();
				GetShopListDatum getShopListDatum = mListData.get(position);
				String title = getShopListDatum.getTitle();
				String shortContent = getShopListDatum.getShortContent();
				intent.putExtra("SupplierUrl", SupplierUrl);
				intent.putExtra("supplierMessageId", supplierMessageId);
				intent.putExtra("isCollect", isCollect);
				intent.putExtra("linkMobile", linkMobile);
				intent.putExtra("getshoptitle", title);
				intent.putExtra("shortContent", shortContent);
				startActivity(intent);
				
			}
		});
		//ListView的滑动监听
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 4 means the fifth row is at the top, so the button
				// shows; positions 0 to 3 hide it.
				if(firstVisibleItem >= 4 ){
					getshop_toup.setVisibility(View.VISIBLE);
				}else{
					getshop_toup.setVisibility(View.GONE);
				}
			}
		});

	}

	class GetShopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count follows mListData, so notifyDataSetChanged after an append shows the new
			// rows.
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
			View view;
			ViewHolder viewHolder;
			// A new row inflates its layout once and stores its views in a ViewHolder tag; a
			// recycled row takes them from the tag.
			if (convertView == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.getshop_listview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mLogo = (ImageView) view.findViewById(R.id.getshopitem_logo);
				viewHolder.mTitle = (TextView) view.findViewById(R.id.getshopitem_title);
				viewHolder.mContext = (TextView) view.findViewById(R.id.getshopitem_context);
				viewHolder.mPhoneNum = (TextView) view.findViewById(R.id.getshopitem_phone);
				viewHolder.mCallPhone = (RelativeLayout) view.findViewById(R.id.getshopitem_call);
				viewHolder.mName = (TextView) view.findViewById(R.id.getshopitem_name);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			final GetShopListDatum getShopListDatum = mListData.get(position);
			viewHolder.mTitle.setText(getShopListDatum.getTitle());
			viewHolder.mContext.setText(getShopListDatum.getShortContent());
			viewHolder.mPhoneNum.setText(getShopListDatum.getLinkMobile());
			viewHolder.mName.setText("联系人:"+getShopListDatum.getLinkName());
			UILUtils.displayImageNoAnim(getShopListDatum.getPhoto(),viewHolder.mLogo);
			// The listener is set again on each bind, so a recycled row dials the number of the
			// entry it now shows, captured in the final local.
			viewHolder.mCallPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mobile = getShopListDatum.getLinkMobile();
					// ACTION_CALL starts the call at once instead of opening the dialer, and
					// Android allows it only with the call phone permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
					startActivity(intent);
				}
			});

			return view;
		}
	}

	class ViewHolder {
		ImageView mLogo;
		TextView mTitle, mContext, mPhoneNum, mName;
		RelativeLayout mCallPhone;
	}
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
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
					// With no rows, loading more becomes a first-page load; loadmoreFinish runs at
					// once, without waiting for that response.
					if (mListData.size() == 0) {
						initList();// 表示刷新
						pullToRefreshLayout.loadmoreFinish(0);
					} else {
						// Example: with 10 rows held, alln is sent as "10" and the rows returned
						// are appended after them.
						int size = mListData.size();
						String url = "https://shop-api.example/appapi/Home/Supplier/supplierlist";
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("supplier_classify_id", supplierClassifyId);
						map.put("alln", size + "");
						map.put("user_id", userid);
						HTTPUtils.post(getActivity(), url, map,
								new VolleyListener() {
									@Override
									public void onResponse(String response) {
										Gson gson = new Gson();
										GetShopList p = gson.fromJson(response,GetShopList.class);
										if (p.getStatus().getSucceed()
												.equals("1")) {
											List<GetShopListDatum> data = p.getData();
											mListData.addAll(data);
											if (mListData.size() == 0) {
												mNo_dataimg.setVisibility(View.VISIBLE);
												getshop_toup.setVisibility(View.GONE);
											} else {
												mNo_dataimg.setVisibility(View.GONE);
												getShopAdapter.notifyDataSetChanged();
												pullToRefreshLayout.loadmoreFinish(0);
											}
										} else {
											// A non-"1" status and a network error both end the
											// load with 1, while a successful append ends it with
											// 0.
											pullToRefreshLayout.loadmoreFinish(1);
										}
									}
									@Override
									public void onErrorResponse(VolleyError error) {
										pullToRefreshLayout.loadmoreFinish(1);
									}
								});
					}
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
	
	
}
