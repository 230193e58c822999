/*
 * Shows one supplier category as a list of articles under an auto-rotating banner, with pull-up
 * paging and a jump-to-top button. onCreateView builds the view once and then starts two POST
 * requests with the same supplierClassifyId: initBanner fills mBannerData and the banner pager,
 * and initListView fills mListViewData and the list. A 4000 ms loop moves the banner forward only
 * while mDragging is false and isVisibile is true. Scroll callbacks, lifecycle callbacks and the
 * pager listener share these flags. Load-more appends pages to mListViewData; a tap on the top
 * button reloads the first page.
 */
package com.example.kuaixiao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.Banner;
import com.example.kuaixiao.model.BannerDatum;
import com.example.kuaixiao.model.InformationList;
import com.example.kuaixiao.model.InformationListDatum;
import com.example.kuaixiao.model.Status;
import com.example.kuaixiao.pullableview.PullToRefreshLayout;
import com.example.kuaixiao.v1.Detail_InfoActivity;
import com.example.kuaixiao.v1.R;
import com.example.kuaxiao.view.ViewpageIndicator;
import com.example.kuaxiao.view.ZProgressHUD;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.UILUtils;
import com.suiyuchen.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeListFragment extends Fragment implements View.OnClickListener {

	private View view;

	private ViewPager mLunBoPager;
	private ViewpageIndicator mIndicator;
	private ListView mListView;
	private ImageView no_dataimg;
	private ImageView getshop_toup;
	private HomeAdapter homeAdapter;

	/**
	 * Both lists are cleared and refilled from responses, and the adapters read them directly, so
	 * they must only change on the main thread.
	 */
	ArrayList<BannerDatum> mBannerData = new ArrayList<BannerDatum>();
	ArrayList<InformationListDatum> mListViewData = new ArrayList<InformationListDatum>();

	/**
	 * True only while the user drags the banner; settling or idle clears it, so auto-scroll
	 * resumes after a swipe.
	 */
	boolean mDragging;
	/**
	 * Auto-scroll gate: true only while the list shows its first row (the banner header), false
	 * after stop or destroy.
	 */
	boolean isVisibile ;
	
	String supplierClassifyId;// 轮播图，列表联网用的

	/**
	 * Four local images shown when no banner data has arrived; its length also sets the page index
	 * passed to each banner item.
	 */
	int[] mImgRes = new int[] { R.drawable.logo, R.drawable.logo,
			R.drawable.logo, R.drawable.logo };

	public HomeListFragment() {
		super();
	}

	/**
	 * The id is also saved in the arguments because the framework rebuilds fragments with the
	 * no-arg constructor; onCreateView reads it back.
	 */
	public HomeListFragment(String supplierClassifyId) {
		super();
		this.supplierClassifyId = supplierClassifyId;
		Bundle args = new Bundle();// 重建时由无参构造恢复
		args.putString("supplierClassifyId", supplierClassifyId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		// 判断缓存页是否为空
		if (view == null) {
			if (getArguments() != null) {
				supplierClassifyId = getArguments().getString("supplierClassifyId");
			}
			// The inflated view is kept in a field, so later onCreateView calls reuse it and skip
			// reloading.
			view = inflater.inflate(R.layout.fragment_home_list, container,
					false);
			PullToRefreshLayout ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
			ptrl.setOnRefreshListener(new MyListener());
			
			initUI();
			initBanner(supplierClassifyId);
			initListView();
		}
		return view;
	}

	private void initListView() {// 初始化ListView

		// Loads the first page and replaces whatever the list held, so it serves both the first
		// load and the top button.
		String url = "https://app-server.example/appapi/Home/Supplier/articlelist";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("supplier_classify_id", supplierClassifyId);
		// alln carries how many items are already held: 0 here, the current size in load-more.
		map.put("alln", "0");

		HTTPUtils.post(getActivity(), url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				InformationList fromJson = gson.fromJson(response,
						InformationList.class);
				Status status = fromJson.getStatus();
				if (status.getSucceed().equals("1")) {
					List<InformationListDatum> data = fromJson.getData();
					mListViewData.clear();
					mListViewData.addAll(data);
					if (mListViewData.size() == 0) {// 如果集合长度为0
						no_dataimg.setVisibility(View.VISIBLE);
						getshop_toup.setVisibility(View.GONE);
					} else {// 如果集合长度不为0
						no_dataimg.setVisibility(View.GONE);
						getshop_toup.setVisibility(View.VISIBLE);
						// A new adapter is set on each full load; load-more relies on this one and
						// only calls notifyDataSetChanged.
						homeAdapter = new HomeAdapter();
						mListView.setAdapter(homeAdapter);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(view.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Each teardown step clears the flag so the banner stops advancing while the page is off
		// screen.
		isVisibile = false;
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		isVisibile = false;
		super.onDestroyView();
	}
	
	@Override
	public void onStop() {
		isVisibile = false;
		super.onStop();
	}
	@SuppressWarnings("deprecation")
	private void initBanner(String id) {// 初始化轮播图

		// The spinner is dismissed in both the success and error callbacks, so it cannot stay up
		// after a reply.
		final ZProgressHUD progressHUD = ZProgressHUD
				.getInstance(getActivity());
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();

		String url = "https://app-server.example/appapi/Home/Supplier/articletop";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("supplier_classify_id", id);

		HTTPUtils.post(getActivity(), url, map, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				progressHUD.dismiss();
				Gson gson = new Gson();
				Banner fromJson = gson.fromJson(response, Banner.class);
				Status status = fromJson.getStatus();

				if (status.getSucceed().equals("1")) {
					List<BannerDatum> data = fromJson.getData();
					mBannerData.clear();
					mBannerData.addAll(data);

					// Banner pages are fragments inside this fragment, so they need the child
					// fragment manager.
					FragmentManager fm = getChildFragmentManager();
					mLunBoPager.setAdapter(new BannerAdapter(fm));
					mLunBoPager
							.setOnPageChangeListener(new BannerPagerChangedListener());
					// Starting in the middle of 100000 pages lets the user swipe either way. 50000
					// % 4 = 0 shows the first local image, and with 3 banners 50000 % 3 = 2 shows
					// the third.
					mLunBoPager.setCurrentItem(50000);
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				progressHUD.dismiss();
			}
		});

	}

	private void initUI() { // 初始化UI控件
		// The banner sits in a list header, so list positions are shifted by one against
		// mListViewData.
		View topView = getActivity().getLayoutInflater().inflate(
				R.layout.home_topview_item, null);
		mLunBoPager = (ViewPager) topView.findViewById(R.id.lunbo_viewpage);
		mIndicator = (ViewpageIndicator) topView
				.findViewById(R.id.viewpageIndicator1);
		no_dataimg = (ImageView) view.findViewById(R.id.nodata_img);
		mListView = (ListView) view.findViewById(R.id.home_listview);
		
		getshop_toup = (ImageView) view.findViewById(R.id.home_toup);
		getshop_toup.setOnClickListener(this);
		// The header is added before any adapter is set, which older ListView versions require.
		mListView.addHeaderView(topView);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
				 // firstVisibleItem counts the header, so 0 means the banner is on screen.
				 if(firstVisibleItem==0){
						
					 isVisibile = true;
						
					}else{
						
						isVisibile = false;
						
					}
				 
				 // At 4 or more (header included) the jump-to-top button shows; closer to the top
				 // it hides.
				 if(firstVisibleItem>=4){
						getshop_toup.setVisibility(View.VISIBLE);
					}else{
						getshop_toup.setVisibility(View.GONE);
					}
			}
		});
		// The loop starts at once but only moves the pager after the scroll listener sets
		// isVisibile.
		autoScroll();// 开始轮播
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 位置0是轮播图头部，没有对应的资讯
				if (position < 1) {
					return;
				}
				Intent intent = new Intent(getActivity(), Detail_InfoActivity.class);
				// Header offset: a tap at position 3 opens mListViewData.get(2).
				InformationListDatum informationListDatum = mListViewData.get(position-1);
				String ArticleUrl = informationListDatum.getArticleUrl();
				String articleId = informationListDatum.getArticleId();
				String name = informationListDatum.getName();
				String digest = informationListDatum.getDigest();
				intent.putExtra("infoname", name);
				intent.putExtra("digest", digest);
				intent.putExtra("articleId", articleId);
				intent.putExtra("ArticleUrl", ArticleUrl);
				startActivity(intent);
			}
		});

	}

	/**
	 * Every 4000 ms it advances one page if allowed, then posts itself again.
	 */
	public void autoScroll() {
		mLunBoPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				int position = mLunBoPager.getCurrentItem();

				if (!mDragging&&isVisibile) {
					mLunBoPager.setCurrentItem(position + 1);
				}
				// Reposting stops once the fragment is detached, which ends the loop.
				if (isAdded()) {// 已移除则停止轮播
					mLunBoPager.postDelayed(this, 4000);
				}
			}
		}, 4000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_toup:
			// The top button reloads the first page, which replaces the list with a fresh adapter.
			initListView();
			break;

		default:
			break;
		}
	}

	class BannerAdapter extends FragmentPagerAdapter {

		public BannerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BannerItemFragment fragment;
			// p cycles 0 to 3 whatever the data size; with banner data, the datum index uses the
			// data size instead.
			int p = position % mImgRes.length;
			if (mBannerData.size() == 0) {
				fragment = new BannerItemFragment(p, mImgRes[p]);
			} else {
				// Example: position 50001 with 3 banners gives p = 1 and datum 50001 % 3 = 0.
				BannerDatum bannerDatum = mBannerData.get(position % mBannerData.size());
				fragment = new BannerItemFragment(p, bannerDatum);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// A large fixed count makes the pager look endless; pages are mapped back by modulo.
			return 100000;
		}
	}

	class BannerPagerChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				// 用户滚动时执行
				mDragging = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				// 用户滚动结束执行
				mDragging = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				mDragging = false;
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {// 当页面被滚动的时候调用该方法

			// The indicator is driven for 4 pages no matter how many banners arrived.
			int p = position % 4;
			mIndicator.move(p, positionOffset, 4);
		}

		@Override
		public void onPageSelected(int position) {// 当新的页面被选中的时候调用该方法

		}

	}

	class HomeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListViewData.size();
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
			View v;
			ViewHolder holder;
			// Rows are inflated once and recycled; the tag keeps the looked-up child views so
			// later binds skip findViewById.
			if (convertView == null) {
				v = getActivity().getLayoutInflater().inflate(
						R.layout.home_listview_item, null);
				holder = new ViewHolder();
				holder.mLogo = (ImageView) v.findViewById(R.id.zixun_img);
				holder.mTitle = (TextView) v.findViewById(R.id.zixun_title);
				holder.mContent = (TextView) v.findViewById(R.id.zixun_content);
				holder.mTime = (TextView) v.findViewById(R.id.zixun_time);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			InformationListDatum informationListDatum = mListViewData
					.get(position);
			holder.mTitle.setText(informationListDatum.getName());
			holder.mContent.setText(informationListDatum.getDigest());
			holder.mTime.setText(informationListDatum.getTime());
			UILUtils.displayImageNoAnim(informationListDatum.getImageUrl(),
					holder.mLogo);

			return v;
		}
	}

	class ViewHolder {
		ImageView mLogo;
		TextView mTitle;
		TextView mContent;
		TextView mTime;
	}

	/**
	 * Handles the layout's two gestures; every path must call refreshFinish or loadmoreFinish, or
	 * the layout stays in its busy state.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				// Closes the pull-down state 5000 ms after the gesture; the Handler runs on the
				// looper of the thread that called onRefresh.
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 5000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// With nothing loaded yet, load-more falls back to a full first load and
					// closes the footer at once, before that reply arrives.
					if (mListViewData.size() == 0) {
						initListView();
						// 千万别忘了告诉控件加载完毕了哦！
						pullToRefreshLayout.loadmoreFinish(0);
					}else{
					
					// After a 2000 ms delay it asks for the next page with alln set to the count
					// held, e.g. 10 items sends "10".
					final int size = mListViewData.size();

					String url = "https://app-server.example/appapi/Home/Supplier/articlelist";
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("supplier_classify_id", supplierClassifyId);
					map.put("alln", size + "");

					HTTPUtils.post(getActivity(), url, map, new VolleyListener() {

						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							InformationList fromJson = gson.fromJson(response,
									InformationList.class);
							Status status = fromJson.getStatus();
							if (status.getSucceed().equals("1")) {
								List<InformationListDatum> data = fromJson
										.getData();
									// New items go after the current ones; nothing is cleared
									// here.
									mListViewData.addAll(data);
									if (mListViewData.size() == 0) {// 如果集合长度为0
										no_dataimg.setVisibility(View.VISIBLE);
										getshop_toup.setVisibility(View.GONE);
									} else {// 如果集合长度不为0
										no_dataimg.setVisibility(View.GONE);
										getshop_toup.setVisibility(View.VISIBLE);
										// homeAdapter exists here because mListViewData only
										// becomes non-empty through the initListView branch that
										// creates it.
										homeAdapter.notifyDataSetChanged();
										// 千万别忘记网络请求完成时，调用loadmoreFinish
										pullToRefreshLayout.loadmoreFinish(0);
									}
							}else{
								// 千万别忘了告诉控件加载完毕了哦！
								pullToRefreshLayout.loadmoreFinish(1);
							}
						}

						// Code 1 tells the layout the load failed, for both a bad status and a
						// network error.
						@Override
						public void onErrorResponse(VolleyError error) {
							// 千万别忘了告诉控件加载完毕了哦！
							pullToRefreshLayout.loadmoreFinish(1);
						}
					});
				}
				}
				
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
}
