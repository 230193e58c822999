/*
 * Shows the exhibition list that matches the filters passed in the launching Intent, and lets the
 * user pull up to load further pages. initData fetches the first page from offset 0 and replaces
 * mListData. MyListener.onLoadMore appends the next page, using the current list size as the
 * offset. ZhanHuiAdapter renders straight from mListData, so every fetch changes that list and
 * then either sets a new adapter or notifies the existing one. Tapping a row opens
 * Detail_ZhanhuiActivity with that item's fields.
 */
package com.example.kuaixiao.v1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.Status;
import com.example.kuaixiao.model.ZhanhuiList;
import com.example.kuaixiao.model.ZhanhuiListDatum;
import com.example.kuaixiao.pullableview.PullToRefreshLayout;
import com.example.kuaxiao.view.ScrollViewWithListView;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.UILUtils;
import com.suiyuchen.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenResultActivity extends KxrActivity implements
		View.OnClickListener {

	/**
	 * Backing list shared by the adapter, the item-click handler and paging; its size is the "num"
	 * offset sent when the next page is requested.
	 */
	ArrayList<ZhanhuiListDatum> mListData = new ArrayList<ZhanhuiListDatum>();
	private ScrollViewWithListView mListview;
	private ZhanHuiAdapter zhanHuiAdapter;
	private ImageView nodata_img;
	/**
	 * Filter values read from the Intent in onCreate; each one also has a sentinel value that
	 * means "no filter" and keeps that parameter out of the request.
	 */
	private String bigarea;
	private String zhuti;
	private String time;
	private String keyword;
	/**
	 * Back-to-top button; the scroll listener shows it only once the list has scrolled past its
	 * fourth row.
	 */
	private ImageView getshop_toup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_result);
		// 下拉刷新，上拉加载更多
		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener());

		// Read the extras before initData runs, because initData calls equals on all four and each
		// extra must be present.
		Intent intent = getIntent();
		bigarea = intent.getStringExtra("bigarea");
		zhuti = intent.getStringExtra("zhuti");
		time = intent.getStringExtra("time");
		keyword = intent.getStringExtra("keyword");

		initUI();
		initData();
	}

	/**
	 * Loads the first page (offset 0) and replaces mListData, so it serves as the initial load,
	 * the empty-list fallback in onLoadMore and the back-to-top reload.
	 */
	private void initData() {
		// 加载数据
		String HTTP_URL = "https://shop-listing.example/appapi/Home/Display/select";
		HashMap<String, String> params = new HashMap<String, String>();
		// "0" for area or theme, the untouched "选择日期" date prompt, or the untouched search-box
		// prompt each mean no filter, so that key is left out of the request.
		if (!bigarea.equals("0")) {
			params.put("bigarea", bigarea);
		}
		if (!zhuti.equals("0")) {
			params.put("zhuti", zhuti);
		}
		if (!time.equals("选择日期")) {
			params.put("time", time);
		}
		if (!keyword.equals("请输入您要查找的内容")) {
			params.put("keyword", keyword);
		}
		// Offset 0 requests results from the start; onLoadMore sends the current list size
		// instead.
		params.put("num", "0");
		HTTPUtils.post(ScreenResultActivity.this, HTTP_URL, params,
				new VolleyListener() {
					@Override
					public void onResponse(String response) {

						Gson gson = new Gson();
						ZhanhuiList zhanhuiList = gson.fromJson(response,
								ZhanhuiList.class);
						Status status = zhanhuiList.getStatus();
						String succeed = status.getSucceed();
						// Only status "1" changes the list; any other status leaves the rows
						// already on screen.
						if (succeed.equals("1")) {
							List<ZhanhuiListDatum> data = zhanhuiList.getData();
							mListData.clear();
							mListData.addAll(data);

							// An empty result shows the placeholder image; the old adapter, if
							// any, is notified so that its rows disappear, since getCount now
							// reads the cleared list.
							if (mListData.size() == 0) {
								nodata_img.setVisibility(View.VISIBLE);
								if (zhanHuiAdapter != null) zhanHuiAdapter.notifyDataSetChanged();
							} else {
								// Each non-empty first page gets a new adapter; onLoadMore relies
								// on zhanHuiAdapter having been set here before it calls
								// notifyDataSetChanged.
								zhanHuiAdapter = new ZhanHuiAdapter();
								mListview.setAdapter(zhanHuiAdapter);
								nodata_img.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	private void initUI() {
		findViewById(R.id.screenresult_back).setOnClickListener(this);

		mListview = ((ScrollViewWithListView) findViewById(R.id.screenresult_listview));
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mListData directly because the adapter's getItem returns
				// null.
				ZhanhuiListDatum zhanhuiListDatum = mListData.get(position);
				String displayUrl = zhanhuiListDatum.getDisplayUrl();
				String isCollect = zhanhuiListDatum.getIsCollect();
				String title = zhanhuiListDatum.getTitle();
				String display_id = zhanhuiListDatum.getDisplay_id();

				Intent intent = new Intent(ScreenResultActivity.this,
						Detail_ZhanhuiActivity.class);
				intent.putExtra("displayUrl", displayUrl);
				intent.putExtra("isCollect", isCollect);
				intent.putExtra("title", title);
				intent.putExtra("display_id", display_id);
				startActivity(intent);
			}
		});

		nodata_img = ((ImageView) findViewById(R.id.nodata_img));

		getshop_toup = ((ImageView) findViewById(R.id.home_toup));
		getshop_toup.setOnClickListener(this);
		// 监听listview的滚动事件
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, firstVisibleItem 5 shows the button and 3 hides it, so it only
				// appears after the top four rows have scrolled out of view.
				if (firstVisibleItem >= 4) {
					getshop_toup.setVisibility(View.VISIBLE);
				} else {
					getshop_toup.setVisibility(View.GONE);
				}
			}
		});
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Refresh does not fetch anything; after 5000 ms it only reports success (0) to close
			// the pull-down indicator.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 5000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// If nothing has been loaded yet, the first page is loaded instead, and the
					// indicator is closed right away before that response arrives.
					if (mListData.size() == 0) {
						initData();
						pullToRefreshLayout.loadmoreFinish(0);

					} else {
						String HTTP_URL = "https://shop-listing.example/appapi/Home/Display/select";
						HashMap<String, String> params = new HashMap<String, String>();
						if (!bigarea.equals("0")) {
							params.put("bigarea", bigarea);
						}
						if (!zhuti.equals("0")) {
							params.put("zhuti", zhuti);
						}
						if (!time.equals("选择日期")) {
							params.put("time", time);
						}
						if (!keyword.equals("请输入您要查找的内容")) {
							params.put("keyword", keyword);
						}

						// With 20 rows loaded, "num" is "20", so the server is asked for results
						// after the first 20.
						int size = mListData.size();
						params.put("num", size + "");
						HTTPUtils.post(ScreenResultActivity.this, HTTP_URL,
								params, new VolleyListener() {
									@Override
									public void onResponse(String response) {
										Gson gson = new Gson();
										ZhanhuiList zhanhuiList = gson
												.fromJson(response,
														ZhanhuiList.class);
										Status status = zhanhuiList.getStatus();
										String succeed = status.getSucceed();
										if (succeed.equals("1")) {
											List<ZhanhuiListDatum> data = zhanhuiList
													.getData();
											// Appends rather than clears, so earlier pages remain
											// and the positions of existing rows stay the same.
											mListData.addAll(data);
											if (mListData.size() == 0) {
												nodata_img
														.setVisibility(View.VISIBLE);
											} else {
												zhanHuiAdapter
														.notifyDataSetChanged();
												nodata_img
														.setVisibility(View.GONE);
												pullToRefreshLayout
														.loadmoreFinish(0);
											}
										} else {
											// A non-"1" status, like the network error below,
											// closes the indicator with 1; an appended page closes
											// it with 0.
											pullToRefreshLayout
													.loadmoreFinish(1);
										}

									}
									@Override
									public void onErrorResponse(
											VolleyError error) {
										pullToRefreshLayout.loadmoreFinish(1);
									}
								});
					}
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screenresult_back:
			finish();
			break;
		// Back-to-top reloads the first page, which resets the list to offset 0 rather than only
		// scrolling.
		case R.id.home_toup:
			initData();
			break;
		}

	}

	/**
	 * Reads mListData live on each call; getItem and getItemId return fixed placeholder values, so
	 * callers look items up by position in mListData.
	 */
	class ZhanHuiAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View layout = convertView;
			ViewHolder holder;
			// A new row is inflated and its views are cached in a ViewHolder tag only when there
			// is no recycled view; recycled rows reuse the cached views.
			if (layout == null) {
				layout = getLayoutInflater().inflate(
						R.layout.item_zhanhui_list, null);
				holder = new ViewHolder();
				holder.mTitle = ((TextView) layout
						.findViewById(R.id.zhanhui_title));
				holder.mSecondTitle = ((TextView) layout
						.findViewById(R.id.zhanhui_secondtitle));
				holder.mPicture = ((ImageView) layout
						.findViewById(R.id.zhanhui_picture));
				layout.setTag(holder);
			} else {
				holder = (ViewHolder) layout.getTag();
			}

			ZhanhuiListDatum zhanhuiListDatum = mListData.get(position);
			String title = zhanhuiListDatum.getTitle();
			String time = zhanhuiListDatum.getTime();
			String imageUrl = zhanhuiListDatum.getImageUrl();
			holder.mTitle.setText(title);
			holder.mSecondTitle.setText(time);
			// Image loading goes through UILUtils by URL, so a recycled row gets its picture
			// replaced by the current item's image.
			UILUtils.displayImageNoAnim(imageUrl, holder.mPicture);

			return layout;
		}

	}

	class ViewHolder {
		TextView mTitle;
		TextView mSecondTitle;
		ImageView mPicture;
	}

}
