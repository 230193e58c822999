/*
 * Shows a fixed layout with no data or listeners; the inflated view is not attached to container,
 * leaving that to the fragment manager.
 */
package com.example.kuaixiao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.kuaixiao.v1.R;

public class Record_zhanhuiFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_record_zhanhui, container, false);
	}

}
