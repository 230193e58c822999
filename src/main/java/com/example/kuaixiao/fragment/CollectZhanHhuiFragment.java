/*
 * Shows the user's collected exhibitions in a list loaded from a server, opens one in a detail
 * screen on tap, and lets the user pick entries to remove in bulk. initData posts the user id and
 * token read from shared preferences, fills mListData and builds a CollZHAdapter. The adapter, the
 * select-all box and each row's checkbox share two pieces of state: isSelected, keyed by row
 * position, and mCollIdData, the display ids picked for deletion. The edit button belongs to the
 * host activity, and its label decides whether the bottom bar and row checkboxes show. After a
 * successful delete, the list is fetched again and the selection is reset.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.IsCollDelect;
import com.example.kuaixiao.model.IsCollDelectData;
import com.example.kuaixiao.model.Status;
import com.example.kuaixiao.model.ZhanhuiList;
import com.example.kuaixiao.model.ZhanhuiListDatum;
import com.example.kuaixiao.pullableview.PullableListView;
import com.example.kuaixiao.v1.Detail_ZhanhuiActivity;
import com.example.kuaixiao.v1.R;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.UILUtils;
import com.suiyuchen.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 展会列表
 */
public class CollectZhanHhuiFragment extends Fragment implements View.OnClickListener{

	/**
	 * Cached root view, so the layout is inflated and the data loaded only once however often
	 * onCreateView runs.
	 */
	private View view;
	private ImageView nodata_img;
	private PullableListView mListView;
	private TextView mBianji;
	private TextView mDelete;
	private LinearLayout mBottom;
	private CheckBox mAllCheck;
	private CollZHAdapter collZHAdapter;
	private SharedPreferences sp;
	private String userid;
	private String token;

	/**
	 * Flipped on every change of the select-all box, and the new value picks the select-all or
	 * select-none branch.
	 */
	private boolean isTouch; //全选是否选中
	/**
	 * Labels given to the edit button, newest at index 0; onStart reads index 0 to restore the
	 * button text.
	 */
	ArrayList<String> mButtonData = new ArrayList<String>();
	
	ArrayList<ZhanhuiListDatum> mListData = new ArrayList<ZhanhuiListDatum>();
	/**
	 * Row position to checked state; every adapter built resets it to false for each current row,
	 * and getView reads it to set each row's checkbox.
	 */
	public HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	ArrayList<String> mCollIdData = new ArrayList<String>(); //收藏的展会ID集合
	/**
	 * Used only in DeleteCollZhanhui; collect_ID2 holds the joined ids with their trailing comma.
	 */
	private StringBuffer stringBuffer;
	private StringBuffer append;
	private String collect_ID2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// First call reads the user id and token, empty when absent, before initData sends them.
		// Later calls detach the cached view from its old parent so it can be attached again.
		if(view == null){
			view = inflater.inflate(R.layout.fragment_collect_zhan_hhui, container, false);
			sp = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
			userid = sp.getString("userid", "");
			token = sp.getString("token", "");
			initUI();
			initData();
		}else if(view.getParent() != null){//再次显示：离开上次的外层
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
	//获取收藏的展会列表
	private void initData() {
		String url = "https://app-server.example/appapi/Home/Index/getcollect";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("token",token);
		// The delete request sends the same type value of 2.
		map.put("type", "2");
		map.put("num", "0");
		HTTPUtils.post(getActivity(), url, map, new VolleyListener() {
			public void onResponse(String response) {
				Gson gson = new Gson();
				ZhanhuiList zhanhuiList = gson.fromJson(response, ZhanhuiList.class);
				Status status = zhanhuiList.getStatus();
				String succeed = status.getSucceed();
				// Only a succeed value of "1" changes the list; any other status, and any network
				// error, leaves the current rows as they are.
				if(succeed.equals("1")){
					List<ZhanhuiListDatum> data = zhanhuiList.getData();
					mListData.clear();
					mListData.addAll(data);
					// mListData is already cleared here, so notifying the old adapter empties the
					// visible list. A non-empty result gets a fresh adapter, whose constructor
					// resets isSelected for the new rows.
					if(mListData.size() == 0){
						nodata_img.setVisibility(View.VISIBLE);
						if(collZHAdapter != null) collZHAdapter.notifyDataSetChanged();
					}else{
						collZHAdapter = new CollZHAdapter();
						mListView.setAdapter(collZHAdapter);
						nodata_img.setVisibility(View.GONE);
					}
				}
			}
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	@Override
	public void onStart() {
		mBianji = (TextView) getActivity().findViewById(R.id.collect_bianji);
		mBianji.setOnClickListener(this);
		// onCreateView runs initUI before onStart, so index 0 always exists here.
		String string = mButtonData.get(0);
		mBianji.setText(string);
		super.onStart();
	}
	//查找控件
	private void initUI() {
		mListView = (PullableListView) view.findViewById(R.id.coll_zh_listview);
		mBianji = (TextView) getActivity().findViewById(R.id.collect_bianji);
		mBianji.setOnClickListener(this);
		mBianji.setText("编辑");
		mButtonData.add(0, "编辑");
		mBottom = (LinearLayout) view.findViewById(R.id.collect_bottom);
		
		mDelete = (TextView) view.findViewById(R.id.coll_del);
		mDelete.setOnClickListener(this);
		
		TextView mCancle = (TextView) view.findViewById(R.id.col_quxiao);
		mCancle.setOnClickListener(this);
		
		mAllCheck = (CheckBox) view.findViewById(R.id.checkcollect_all);
		//全选
		mAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isTouch =!isTouch;
				if (isTouch) {//点击全选
					// The id list is rebuilt from scratch, so each id appears once. With 3 rows,
					// positions 0 to 2 become true and mCollIdData holds those 3 display ids.
					mCollIdData.clear();
					for(int i=0;i<mListData.size();i++){
						isSelected.put(i, true);
						ZhanhuiListDatum zhanhuiListDatum = mListData.get(i);
						String display_id = zhanhuiListDatum.getDisplay_id();
						mCollIdData.add(display_id);
					}
					if (collZHAdapter != null) {
						collZHAdapter.notifyDataSetChanged();
					}
				} else {//全不选
					// Sets every selected position back to false and empties the id list.
					for (int i = 0; i < mListData.size(); i++) {
						boolean isSel = isSelected.get(i);
							if (isSel) {
								isSelected.put(i, false);
								mCollIdData.clear();
							}
						}
					if (collZHAdapter != null) {
						collZHAdapter.notifyDataSetChanged();
					}
				}
				
			}
		});
		//条目点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),Detail_ZhanhuiActivity.class);
				// The tapped position indexes mListData directly, since the adapter's getItem
				// returns null.
				ZhanhuiListDatum zhanhuiListDatum = mListData.get(position);
				String displayUrl = zhanhuiListDatum.getDisplayUrl();
				String isCollect = zhanhuiListDatum.getIsCollect();
				String title = zhanhuiListDatum.getTitle();
				String display_id = zhanhuiListDatum.getDisplay_id();
				intent.putExtra("displayUrl", displayUrl);
				intent.putExtra("isCollect", isCollect);
				intent.putExtra("title", title);
				intent.putExtra("display_id", display_id);
				startActivity(intent);
			}
		});
		nodata_img = (ImageView) view.findViewById(R.id.nodata_img);
	}
	//点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_bianji:
			// Each edit-mode change is pushed to mButtonData so onStart can restore the label. Row
			// checkboxes follow the label the next time getView binds them.
			if(mBianji.getText().toString().equals("编辑")){
				mButtonData.add(0,"取消");
				mBianji.setText("取消");
				mBottom.setVisibility(View.VISIBLE);
			}else{
				mButtonData.add(0,"编辑");
				mBianji.setText("编辑");
				mBottom.setVisibility(View.GONE);
			}
			break;
		case R.id.col_quxiao:
			// Cancel leaves edit mode and notifies the adapter so rows redraw with their
			// checkboxes hidden.
			mButtonData.add(0,"编辑");
			mBianji.setText("编辑");
			mBottom.setVisibility(View.GONE);
			if (collZHAdapter != null) {
				collZHAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.coll_del:
			DeleteCollZhanhui();
			break;
		default:
			break;
		}
	}
	//删除展会
	private void DeleteCollZhanhui() {
		// nothing selected, nothing to delete
		if (mCollIdData.isEmpty()) {
			return;
		}
		// Joins the ids with commas and then drops the last character. For ids "7" and "9", "7,9,"
		// becomes "7,9". The early return ensures at least one comma exists.
		stringBuffer = new StringBuffer();
		for(int i=0;i<mCollIdData.size();i++){
			String string = mCollIdData.get(i);
			append = stringBuffer.append(string).append(",");
		}
		collect_ID2 = append.toString();
		int length = collect_ID2.length();
		String collect_ID = collect_ID2.substring(0, length-1);
		Log.e("collect_ID", collect_ID);
		
		String url= "https://app-server.example/appapi/Home/Index/delcollect";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("token", token);
		map.put("type", "2");
		map.put("content_id", collect_ID);
		HTTPUtils.post(getActivity(), url, map, new VolleyListener() {
			public void onResponse(String response) {
				Gson gson = new Gson();
				IsCollDelect isCollDelect = gson.fromJson(response,IsCollDelect.class);
				Status status = isCollDelect.getStatus();
				String succeed = status.getSucceed();
				// A delete counts as done only when the outer succeed value and the inner data
				// status are both "1".
				if(succeed.equals("1")){
					IsCollDelectData data = isCollDelect.getData();
					String status2 = data.getStatus();
					if(status2.equals("1")){//删除成功
						//刷新页面
						mCollIdData.clear();
						initData();
						// Returns the select-all box to unchecked after the reload.
						mAllCheck.setChecked(false);
					}else{
						Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(view.getContext(), "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	//展会列表适配器
	class CollZHAdapter extends BaseAdapter{
		/**
		 * Resets a false entry for each row present when the adapter is built.
		 */
		public CollZHAdapter(){
			init();
		}
		private void init() {
			for (int i = 0; i < mListData.size(); i++) {
				isSelected.put(i, false);
			}
		}
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}
		/**
		 * Replaces the outer fragment's map; the row click handler passes the same map back.
		 */
		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			CollectZhanHhuiFragment.this.isSelected = isSelected;
		}
		@Override
		public int getCount() {
			return mListData.size();
		}

		/**
		 * No item objects or ids are exposed; callers index mListData by position instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Inflates and caches the child views only for a new row view; a recycled view reuses
			// its ViewHolder from the tag.
			if(convertView == null){
				view = getActivity().getLayoutInflater().inflate(R.layout.collect_listview_item_zhanhui, null);
				holder = new ViewHolder();
				holder.mTitle = (TextView) view.findViewById(R.id.zhanhui_title);
				holder.mSecondTitle = (TextView) view.findViewById(R.id.zhanhui_secondtitle);
				holder.mPicture = (ImageView) view.findViewById(R.id.zhanhui_picture);
				holder.mCheck = (CheckBox) view.findViewById(R.id.checkcoll);
				view.setTag(holder);
			}else{
				
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			// Checkboxes show only while the button reads something other than 编辑, that is, in
			// edit mode.
			if(mBianji.getText().toString().equals("编辑")){
				holder.mCheck.setVisibility(View.GONE);
			}else{
				holder.mCheck.setVisibility(View.VISIBLE);
			}
			
			ZhanhuiListDatum zhanhuiListDatum = mListData.get(position);
			String title = zhanhuiListDatum.getTitle();
			String imageUrl = zhanhuiListDatum.getImageUrl();
			String time = zhanhuiListDatum.getTime();
			final String display_id = zhanhuiListDatum.getDisplay_id();
			holder.mTitle.setText(title);
			holder.mSecondTitle.setText(time);
			UILUtils.displayImageNoAnim(imageUrl, holder.mPicture);
			// Rebound on each getView, so a recycled view toggles the state of the row it now
			// shows. It adds the row's display id to the deletion list or removes it.
			holder.mCheck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (isSelected.get(position)) {
						isSelected.put(position, false);
						setIsSelected(isSelected);
						mCollIdData.remove(display_id);
					} else {
						isSelected.put(position, true);
						setIsSelected(isSelected);
						mCollIdData.add(display_id);
					}

				}
			});
			// The checkbox is set from the map after the listener is attached. setChecked does not
			// fire an OnClickListener, so binding never changes the selection.
			boolean status = isSelected.get(position);
			holder.mCheck.setChecked(status);
			return view;
		}

	}
	/**
	 * Holds a row's child views, found once when the row is inflated.
	 */
	class ViewHolder{
		TextView mTitle;
		TextView mSecondTitle;
		ImageView mPicture;
		CheckBox mCheck;
	}
}
