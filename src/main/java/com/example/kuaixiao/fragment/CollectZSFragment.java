/*
 * Loads the user's collected items of type "1" from the server, shows them in a list, and lets the
 * user enter an edit mode to tick rows, or all rows at once, and delete them in one request. Both
 * requests send the user id and token read from the "userdata" preferences. Selection is shared
 * state: isSelected maps row positions to checked flags, and mCollIdData holds the
 * supplierMessageId values that will be deleted. The edit button belongs to the host activity, and
 * its label acts as the mode flag that getView reads. mButtonData keeps the latest label at index
 * 0 so onStart can restore it.
 */
package com.example.kuaixiao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.CollectList;
import com.example.kuaixiao.model.CollectListDatum;
import com.example.kuaixiao.model.IsCollDelect;
import com.example.kuaixiao.model.IsCollDelectData;
import com.example.kuaixiao.model.Status;
import com.example.kuaixiao.pullableview.PullableListView;
import com.example.kuaixiao.v1.Detail_GetshopActivity;
import com.example.kuaixiao.v1.R;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.UILUtils;
import com.suiyuchen.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectZSFragment extends Fragment implements View.OnClickListener{

	private View view;
	private SharedPreferences sp;
	private String userid;
	private String token;
	private TextView mBianji;
	private LinearLayout mBottom;
	private CheckBox mAllCheck;
	private PullableListView mListView;
	private CollectAdapter collectAdapter;
	ArrayList<CollectListDatum> mListData = new ArrayList<CollectListDatum>();
	ArrayList<String> mCollIdData = new ArrayList<String>();
	private boolean isTouch;
	public HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private StringBuffer stringBuffer;
	private StringBuffer append;
	private String collect_ID2;
	private ImageView nodata_img;
	ArrayList<String> mButtonData = new ArrayList<String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once; on later calls it is detached from its previous parent, because
		// a view attached to two parents makes addView throw.
		if(view == null){
		view = inflater.inflate(R.layout.fragment_collect_z, container,false);
		 sp = getActivity().getSharedPreferences("userdata", Activity.MODE_PRIVATE);
		 userid = sp.getString("userid", "");
	     token = sp.getString("token", "");
	    initUI();
	    initData();
		}else if(view.getParent() != null){//再次显示：离开上次的外层
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	/**
	 * Fetches the collected list (num "0") and swaps it in only when status succeed is "1".
	 */
	private void initData() {
		String url = "https://api.example/appapi/Home/Index/getcollect";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userid);
    	map.put("token", token);
    	map.put("type", "1");
    	map.put("num", "0");
		HTTPUtils.post(getActivity(), url, map, new VolleyListener(){

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				CollectList  collectBrand= gson.fromJson(response, CollectList.class);
				Status status = collectBrand.getStatus();
				if(status.getSucceed().equals("1")){
					List<CollectListDatum> data = collectBrand.getData();
					// Clearing first keeps a reload after a delete from duplicating rows.
					mListData.clear();
					mListData.addAll(data);
					Log.e("size", "" + mListData.size());
					if(mListData.size() == 0){
						nodata_img.setVisibility(View.VISIBLE);
						// An empty result refreshes any existing adapter so the old rows
						// disappear.
						if(collectAdapter != null) collectAdapter.notifyDataSetChanged();
					}else{
						nodata_img.setVisibility(View.GONE);
						// A new adapter resets every position's flag to false in its constructor.
						collectAdapter = new CollectAdapter();
						mListView.setAdapter(collectAdapter);
					}
				
				}
				
			}

			// Network errors are ignored, so the list keeps its previous contents.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
			
		});
		
		
	}

	/**
	 * The edit button is looked up in the activity's layout, not in the fragment's view.
	 */
	private void initUI() {
		//编辑
	    mBianji = (TextView) getActivity().findViewById(R.id.collect_bianji);
	    mBianji.setOnClickListener(this);
	    mBianji.setText("编辑");
	    // Labels are pushed to the front; only index 0 is ever read.
	    mButtonData.add(0, "编辑");
       //底部栏
	    mBottom = (LinearLayout) view.findViewById(R.id.collect_bottom);
	    mListView = (PullableListView) view.findViewById(R.id.coll_zs_listview);
	    //删除
	    TextView mDel = (TextView) view.findViewById(R.id.coll_del);
	    mDel.setOnClickListener(this);
	    //取消
	    view.findViewById(R.id.col_quxiao).setOnClickListener(this);
	    //全选
	    mAllCheck = (CheckBox) view.findViewById(R.id.checkcollect_allzs);
	   
	    // isTouch flips on every change event instead of reading isChecked, so the two stay
	    // matched only while every change passes through here.
	    mAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				isTouch = ! isTouch;
             if(isTouch){
            	 // The ID list is rebuilt from scratch, so IDs from earlier single-row ticks are
            	 // not added twice.
            	 mCollIdData.clear();
            	for(int i=0;i<mListData.size();i++)  {
			        		isSelected.put(i, true);
			        	CollectListDatum collectBrandDatum = mListData.get(i);
			        		String supplierMessageId = collectBrandDatum.getSupplierMessageId();
			        		mCollIdData.add(supplierMessageId);
            	}
            	if(collectAdapter != null){
            		collectAdapter.notifyDataSetChanged();
            	}
             }
             else{
            	 for(int i=0;i<mListData.size();i++)  {
		        	if( isSelected.get(i)){
		        		isSelected.put(i, false);
		        	mCollIdData.clear();
		     }
            	}
            	 if(collectAdapter != null){
            		 collectAdapter.notifyDataSetChanged();
            	 }
             }
			}
		});
	    // Opens the supplier detail screen for the tapped row, passing its URL, id, collect flag,
	    // phone, title and summary.
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),Detail_GetshopActivity.class);
				String SupplierUrl = mListData.get(position).getSupplierUrl();
				String supplierMessageId = mListData.get(position).getSupplierMessageId();
				String isCollect = mListData.get(position).getIsCollect();
				String linkMobile = mListData.get(position).getLinkMobile();
				CollectListDatum collectBrandDatum = mListData.get(position);
				String title = collectBrandDatum.getTitle();
				String shortContent = collectBrandDatum.getShortContent();
				intent.putExtra("SupplierUrl", SupplierUrl);
				intent.putExtra("supplierMessageId", supplierMessageId);
				intent.putExtra("isCollect", isCollect);
				intent.putExtra("linkMobile", linkMobile);
				intent.putExtra("getshoptitle",title);
				intent.putExtra("shortContent",shortContent);
				startActivity(intent);
			}
		});
	    //无数据时显示
	    nodata_img = (ImageView) view.findViewById(R.id.nodata_img);
	}

	
	/**
	 * Each start rebinds the activity's edit button to this fragment and restores the label saved
	 * at index 0.
	 */
	@Override
	public void onStart() {
	    mBianji = (TextView) getActivity().findViewById(R.id.collect_bianji);
	    mBianji.setOnClickListener(this);
	    String string = mButtonData.get(0);
	    mBianji.setText(string);
		super.onStart();
	}

	/**
	 * Edit toggles between the two labels and shows or hides the bottom bar; cancel always returns
	 * to "编辑".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_bianji://编辑
			   if(mBianji.getText().toString().equals("编辑")){
				   mBianji.setText("取消");
				   mButtonData.add(0, "取消");
				   mBottom.setVisibility(View.VISIBLE);
			   }
			   else{
				   mBianji.setText("编辑");
				   mBottom.setVisibility(View.GONE);
				   mButtonData.add(0, "编辑");
			   }
			break;
		case R.id.col_quxiao://取消
			 mBianji.setText("编辑");
			   mBottom.setVisibility(View.GONE);
			   mButtonData.add(0, "编辑");
			   // Refreshing makes getView hide the checkboxes again; flags and selected IDs are
			   // kept.
			   if(collectAdapter != null){
				   collectAdapter.notifyDataSetChanged();
			   }
			   break;
		case R.id.coll_del://删除
			DeleteCollZhaoshang();
			break;
		default:
			break;
		}

	}
	
	  /**
	   * Joins the selected IDs with commas and drops the trailing comma, e.g. "12","7" gives
	   * "12,7," and then "12,7". The early return keeps substring from running when nothing was
	   * appended.
	   */
	  private void DeleteCollZhaoshang() {
		  if (mCollIdData.isEmpty()) {
			  return;
		  }
		  stringBuffer = new StringBuffer();
			for (int i = 0; i < mCollIdData.size(); i++) {
				String string = mCollIdData.get(i);
				append = stringBuffer.append(string).append(",");
				
			}
			 collect_ID2 = append.toString();
			 int length = collect_ID2.length();
			String collect_ID = collect_ID2.substring(0, length - 1);
			Log.e("collect_ID", collect_ID);
			String url = "https://api.example/appapi/Home/Index/delcollect";
		    HashMap<String,String> map=new HashMap<String,String>();
          map.put("user_id",  userid);
          map.put("token", token);
          map.put("type", "1");
          map.put("content_id", collect_ID);
		  HTTPUtils.post(getActivity(), url,map, new VolleyListener(){
				
				@Override
				public void onResponse(String response) {
					Gson gson=new Gson();
					IsCollDelect is = gson.fromJson(response, IsCollDelect.class);
					Status status=is.getStatus();
					if(status.getSucceed().equals("1")){
						IsCollDelectData data=is.getData();
						// The inner status "1" means the delete succeeded: the selected IDs are
						// cleared and the list is reloaded, which resets the flags through a new
						// adapter.
						if(data.getStatus().equals("1")){
							mCollIdData.clear();
							initData();
							// If the box was checked, this fires the select-all listener, which
							// flips isTouch back.
							mAllCheck.setChecked(false);
						}
						else{
							Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();
						}
								
						
					}
		}

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(view.getContext(),"删除失败",Toast.LENGTH_SHORT).show();
				}
			});
}
	
	/**
	 * Binds rows from mListData; the checkbox flags live in the fragment's isSelected map.
	 */
	class CollectAdapter extends BaseAdapter{

		public CollectAdapter() {
			init();
		}
		 /**
		  * Sets every current position to unchecked so the flag lookups in getView find a value.
		  */
		 private void init() {
		        for (int i = 0; i < mListData.size(); i++) {
		        	isSelected.put(i, false);
		        }
		    }
		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			// Row clicks read mListData by position directly, so item and id are not used here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View layout;
			if(convertView == null){
				layout = getActivity().getLayoutInflater().inflate(R.layout.collect_listview_item,null);
				holder = new ViewHolder();
				holder.mLogo = (ImageView) layout.findViewById(R.id.collect_img);
				holder.mTitle = (TextView) layout.findViewById(R.id.collect_title);
				holder.mPhoneNum = (TextView) layout.findViewById(R.id.collect_phonenum);
				holder.mCall = (RelativeLayout) layout.findViewById(R.id.layout_call);
				holder.mName = (TextView) layout.findViewById(R.id.collect_name);
				holder.checkcoll = (CheckBox) layout.findViewById(R.id.checkcoll);
				layout.setTag(holder);
			}else{
				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}
			// The button label decides whether checkboxes appear: hidden for "编辑", shown for "取消".
			if(mBianji.getText().toString().equals("编辑")){
				holder.checkcoll.setVisibility(View.GONE);
			}else{
				holder.checkcoll.setVisibility(View.VISIBLE);
			}
			
			CollectListDatum brandDatum = mListData.get(position);
			
			String linkName = brandDatum.getLinkName();
			String photo = brandDatum.getPhoto();
			String title = brandDatum.getTitle();
			final String linkMobile = brandDatum.getLinkMobile();
			final String supplierMessageId = brandDatum.getSupplierMessageId();
			holder.mTitle.setText(title);
			holder.mPhoneNum.setText(linkMobile);
			holder.mName.setText("联系人："+linkName);
			UILUtils.displayImageNoAnim(photo, holder.mLogo);
			holder.mCall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials right away, which needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+linkMobile));
				    startActivity(intent);
				}
			});
			// The listener is replaced on every bind, so a recycled row acts on its current
			// position and ID. Ticking row 2 with ID "9" sets flag 2 to true and adds "9"; ticking
			// it again sets false and removes "9".
			holder.checkcoll.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					 if(isSelected.get(position)){
			                isSelected.put(position, false);
			                // Assigns the same map back, so the fragment's selection state is
			                // unchanged apart from the put above.
			                CollectAdapter.this.setIsSelected(isSelected);
			                mCollIdData.remove(supplierMessageId);
			           }else{
			                isSelected.put(position, true);
			                CollectAdapter.this.setIsSelected(isSelected);
			                mCollIdData.add(supplierMessageId);
			            }
				}
			});
			// The state is set after the click listener; setChecked does not fire a click
			// listener, so binding does not toggle the selection.
			holder.checkcoll.setChecked((isSelected.get(position)));
			return layout;
		}
		public HashMap<Integer, Boolean> getIsSelected() {
	        return isSelected;
	    }

	    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
	        CollectZSFragment.this.isSelected = isSelected;
	    }
		
	}
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		ImageView mLogo;
		TextView mTitle;
		TextView mPhoneNum;
		RelativeLayout mCall;
		TextView mName;
		CheckBox checkcoll;
	}

	


}
