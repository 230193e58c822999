package com.example.kuaxiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.example.kuaixiao.pullableview.PullableListView;

/**
 * A pullable list that, inside a ScrollView, measures itself at the full height of its items.
 */
public class ScrollViewWithListView extends PullableListView {

	public ScrollViewWithListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getParent() instanceof ScrollView) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
