package com.example.kuaixiao.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can be pulled down at its top and up at its end.
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		int last = getChildCount() - 1;
		return last >= 0 && getLastVisiblePosition() == getCount() - 1 && getChildAt(last).getBottom() <= getMeasuredHeight();
	}
}
