/*
 * Shows one banner slide: either a local drawable, or a remote image with a title taken from a
 * BannerDatum, where a tap opens Detail_InfoActivity with the article's id, URL and name. Each
 * constructor copies its value into the arguments bundle, so onCreateView can reload it after the
 * fragment is rebuilt through the no-argument constructor. The inflated view is kept in layout and
 * returned again on later calls.
 */
package com.example.kuaixiao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kuaixiao.model.BannerDatum;
import com.example.kuaixiao.v1.Detail_InfoActivity;
import com.example.kuaixiao.v1.R;
import com.suiyuchen.UILUtils;

public class BannerItemFragment extends Fragment {
	
	protected int mPosition;
	int mImgRes;
	private View layout;
	private ImageView img;
	BannerDatum bannerDatum;
	private TextView mTv;

	/**
	 * Needed when the framework recreates the fragment; the fields are then refilled from the
	 * arguments.
	 */
	public BannerItemFragment(){}
	public BannerItemFragment(int position, int imgRes){
		this.mPosition = position;
		this.mImgRes = imgRes;
		Bundle args = new Bundle();// 重建时由无参构造恢复
		args.putInt("imgRes", imgRes);
		setArguments(args);
	}
	public BannerItemFragment(int position, BannerDatum bannerDatum){
		this.mPosition = position;
		this.bannerDatum = bannerDatum;
		Bundle args = new Bundle();
		args.putSerializable("bannerDatum", bannerDatum);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once, and later calls return the same instance.
		if(layout == null){
			if(getArguments() != null){
				// getInt yields 0 when only a bannerDatum was stored.
				mImgRes = getArguments().getInt("imgRes");
				bannerDatum = (BannerDatum) getArguments().getSerializable("bannerDatum");
			}
			layout = inflater.inflate(R.layout.fragment_banner_item,container,false);
			initUI();
		}
		return layout;
	}

	private void initUI() {
		img = (ImageView) layout.findViewById(R.id.lunbotu);
        mTv=(TextView) layout.findViewById(R.id.banner_title);
		// Without a datum only the drawable is shown, and the title stays unset.
		if(bannerDatum == null){
			img.setImageResource(mImgRes);
		}else if(img!=null){
			UILUtils.displayImageNoAnim(bannerDatum.getImageUrl(), img);
	         mTv.setText(bannerDatum.getName());
		}
		img.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Banners built from a drawable have no article to open.
			if(bannerDatum == null){
				return;
			}
			String articleId = bannerDatum.getArticleId();

			String articleUrl= bannerDatum.getArticleUrl();
			String name= bannerDatum.getName();
			Intent intent = new Intent(getActivity(),Detail_InfoActivity.class);
			intent.putExtra("articleId",articleId);
			intent.putExtra("ArticleUrl",articleUrl);
			intent.putExtra("infoname", name);
			startActivity(intent);
			
		}
	});
		
		
		
	}

}
