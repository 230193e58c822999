/*
 * Runs one keyword search against the same endpoint and shows the results in a list, as one of two
 * kinds chosen by the "type" extra. When type is "1" the response is parsed as InformationList
 * into mData and shown by HomeAdapter; for any other type it is parsed as GetShopList into
 * mGetshopData and shown by GetShopAdapter. The item-click handler checks type again to pick the
 * matching list and detail screen, so only one of the two lists is used by each instance. Supplier
 * rows also carry a button that calls the contact's phone number.
 */
package com.example.kuaixiao.v1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.GetShopList;
import com.example.kuaixiao.model.GetShopListDatum;
import com.example.kuaixiao.model.InformationList;
import com.example.kuaixiao.model.InformationListDatum;
import com.example.kuaixiao.model.Status;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.UILUtils;
import com.suiyuchen.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultActivity extends KxrActivity implements
		View.OnClickListener {
	/**
	 * Selects the result kind for the whole life of the activity; it is sent to the server and
	 * also checked again on item click.
	 */
	private String type;
	private String keyword;
	private ListView mListView;

	/**
	 * Article results, filled only when type is "1".
	 */
	ArrayList<InformationListDatum> mData = new ArrayList<InformationListDatum>();
	/**
	 * Supplier results, filled only when type is anything other than "1".
	 */
	ArrayList<GetShopListDatum> mGetshopData = new ArrayList<GetShopListDatum>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		keyword = intent.getStringExtra("keyword");
		initUI();
		// type must be present, since equals is called on it; "1" loads articles, and every other
		// value, including unexpected ones, loads suppliers.
		if (type.equals("1")) {
			initData();
		} else {
			initGetSHop();
		}
	}

	/**
	 * Supplier search: sends the same type and keyword as initData, but parses the reply as
	 * GetShopList.
	 */
	private void initGetSHop() {
		String HTTP_URL = "https://shop-listing.example/appapi/Home/Index/search";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("keyword", keyword);
		HTTPUtils.post(SearchResultActivity.this, HTTP_URL, params,
				new VolleyListener() {
					@Override
					public void onResponse(String response) {

						Gson gson = new Gson();
						GetShopList getShopList = gson.fromJson(response,
								GetShopList.class);
						Status status = getShopList.getStatus();
						String succeed = status.getSucceed();
						// On status "1" the list is replaced and a new adapter is set; other
						// statuses leave the list empty and unchanged.
						if (succeed.equals("1")) {
							List<GetShopListDatum> data = getShopList.getData();
							mGetshopData.clear();
							mGetshopData.addAll(data);
							// A new adapter is set here instead of notifying one, because no
							// adapter exists until the first successful reply.
							mListView.setAdapter(new GetShopAdapter());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * Article search: same request as initGetSHop, parsed as InformationList and shown with
	 * HomeAdapter.
	 */
	private void initData() {
		String HTTP_URL = "https://shop-listing.example/appapi/Home/Index/search";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("keyword", keyword);
		HTTPUtils.post(SearchResultActivity.this, HTTP_URL, params,
				new VolleyListener() {
					@Override
					public void onResponse(String response) {

						Gson gson = new Gson();
						InformationList informationList = gson.fromJson(
								response, InformationList.class);
						Status status = informationList.getStatus();
						String succeed = status.getSucceed();
						if (succeed.equals("1")) {
							List<InformationListDatum> data = informationList
									.getData();
							mData.clear();
							mData.addAll(data);
							mListView.setAdapter(new HomeAdapter());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	private void initUI() {
		findViewById(R.id.searchresult_back).setOnClickListener(this);

		mListView = ((ListView) findViewById(R.id.searchresult_listview));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This check must match the branch taken in onCreate, because the position is only
				// valid for the list that was actually filled.
				if (type.equals("1")) {
					Intent infoIntent = new Intent(SearchResultActivity.this,
							Detail_InfoActivity.class);
					InformationListDatum informationListDatum = mData
							.get(position);
					String articleUrl = informationListDatum.getArticleUrl();
					String articleId = informationListDatum.getArticleId();
					String name = informationListDatum.getName();
					String digest = informationListDatum.getDigest();

					infoIntent.putExtra("infoname", name);
					infoIntent.putExtra("digest", digest);
					infoIntent.putExtra("articleId", articleId);
					infoIntent.putExtra("ArticleUrl", articleUrl);
					startActivity(infoIntent);
				} else {
					Intent getshopIntent = new Intent(SearchResultActivity.this,
							Detail_GetshopActivity.class);
					// Fields go to Detail_GetshopActivity under the extra keys it reads, including
					// "getshoptitle" for the title.
					String SupplierUrl = mGetshopData.get(position)
							.getSupplierUrl();
					String supplierMessageId = mGetshopData.get(position)
							.getSupplierMessageId();
					String isCollect = mGetshopData.get(position)
							.getIsCollect();
					String linkMobile = mGetshopData.get(position)
							.getLinkMobile();
					GetShopListDatum getShopListDatum = mGetshopData
							.get(position);
					String title = getShopListDatum.getTitle();
					String shortContent = getShopListDatum.getShortContent();

					getshopIntent.putExtra("SupplierUrl", SupplierUrl);
					getshopIntent.putExtra("supplierMessageId",
							supplierMessageId);
					getshopIntent.putExtra("isCollect", isCollect);
					getshopIntent.putExtra("linkMobile", linkMobile);
					getshopIntent.putExtra("getshoptitle", title);
					getshopIntent.putExtra("shortContent", shortContent);
					startActivity(getshopIntent);
				}
			}
		});
	}

	/**
	 * Cached views for an article row, stored as the row's tag by HomeAdapter.
	 */
	class ViewHolder {
		ImageView mLogo;
		TextView mTitle;
		TextView mContent;
		TextView mTime;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchresult_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Renders mData rows; getItem and getItemId return placeholder values, so item clicks look
	 * entries up by position in mData.
	 */
	class HomeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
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
			View layout = convertView;
			ViewHolder holder;
			// A layout is inflated and its views are looked up only for a new row; recycled rows
			// get their holder back from the tag.
			if (layout == null) {
				layout = getLayoutInflater().inflate(
						R.layout.home_listview_item, null);
				holder = new ViewHolder();
				holder.mLogo = ((ImageView) layout.findViewById(R.id.zixun_img));
				holder.mTitle = ((TextView) layout
						.findViewById(R.id.zixun_title));
				holder.mContent = ((TextView) layout
						.findViewById(R.id.zixun_content));
				holder.mTime = ((TextView) layout.findViewById(R.id.zixun_time));
				layout.setTag(holder);
			} else {
				holder = (ViewHolder) layout.getTag();
			}

			InformationListDatum informationListDatum = mData.get(position);
			String name = informationListDatum.getName();
			String digest = informationListDatum.getDigest();
			String time = informationListDatum.getTime();
			String imageUrl = informationListDatum.getImageUrl();
			holder.mTitle.setText(name);
			holder.mContent.setText(digest);
			holder.mTime.setText(time);
			UILUtils.displayImageNoAnim(imageUrl, holder.mLogo);

			return layout;
		}

	}

	/**
	 * Renders supplier rows from mGetshopData, including a call button for each row.
	 */
	class GetShopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mGetshopData.size();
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
			View layout = convertView;
			ViewHolder2 holder;
			if (layout == null) {
				layout = getLayoutInflater().inflate(
						R.layout.getshop_listview_item, null);
				holder = new ViewHolder2();
				holder.mLogo = ((ImageView) layout
						.findViewById(R.id.getshopitem_logo));
				holder.mTitle = ((TextView) layout
						.findViewById(R.id.getshopitem_title));
				holder.mContext = ((TextView) layout
						.findViewById(R.id.getshopitem_context));
				holder.mPhoneNum = ((TextView) layout
						.findViewById(R.id.getshopitem_phone));
				holder.mCallPhone = ((RelativeLayout) layout
						.findViewById(R.id.getshopitem_call));
				holder.mName = ((TextView) layout
						.findViewById(R.id.getshopitem_name));
				layout.setTag(holder);
			} else {
				holder = (ViewHolder2) layout.getTag();
			}

			// Declared final so that the click listener below captures this row's item; each time
			// a row is bound, its listener is replaced, so a recycled row dials its current item
			// and not the one it showed before.
			final GetShopListDatum getShopListDatum = mGetshopData.get(position);
			String title = getShopListDatum.getTitle();
			String shortContent = getShopListDatum.getShortContent();
			String linkMobile = getShopListDatum.getLinkMobile();
			String linkName = getShopListDatum.getLinkName();
			String imageUrl = getShopListDatum.getPhoto();
			holder.mTitle.setText(title);
			holder.mContext.setText(shortContent);
			holder.mPhoneNum.setText(linkMobile);
			// The contact name is shown after the fixed label "联系人:" (contact).
			holder.mName.setText("联系人:" + linkName);
			UILUtils.displayImageNoAnim(imageUrl, holder.mLogo);

			holder.mCallPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String linkMobile = getShopListDatum.getLinkMobile();

					// ACTION_CALL with a tel: URI places the call directly instead of opening the
					// dialer, which on Android requires the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + linkMobile));
					startActivity(intent);
				}
			});

			return layout;
		}
	}

	/**
	 * Cached views for a supplier row, including the clickable area that places the call.
	 */
	class ViewHolder2 {
		ImageView mLogo;
		TextView mTitle;
		TextView mContext;
		TextView mPhoneNum;
		TextView mName;
		RelativeLayout mCallPhone;
	}
}
