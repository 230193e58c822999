/*
 * Watches drags over its first child. When the drag from the touch-down point passes a
 * density-scaled threshold in a direction the child allows, it enters a refreshing or loading
 * state, shows a tip bar at the top or bottom and calls the listener. That state blocks any
 * further trigger until refreshFinish or loadmoreFinish resets it. Touches are still passed on to
 * the children, so the list keeps scrolling.
 */
package com.example.kuaixiao.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds one Pullable child. Pulling it down past a threshold where it allows calls onRefresh once,
 * pulling it up past the threshold calls onLoadMore once; refreshFinish and loadmoreFinish (0
 * success, 1 failure) end that state.
 */
public class PullToRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * INIT accepts a new trigger; REFRESHING and LOADING wait for a finish call, and either finish
	 * method resets to INIT.
	 */
	private static final int INIT = 0, REFRESHING = 1, LOADING = 2;

	private OnRefreshListener mListener;
	private int state = INIT;
	/**
	 * Y of the last touch-down in this view's coordinates; each move measures its drag from this
	 * point.
	 */
	private float downY;
	private final float threshold;
	private final TextView mTip;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels: at density 3.0 a drag must go past 180 px.
		threshold = 60 * context.getResources().getDisplayMetrics().density;
		mTip = new TextView(context);
		mTip.setBackgroundColor(0xCC333333);
		mTip.setTextColor(0xFFFFFFFF);
		mTip.setGravity(Gravity.CENTER);
		mTip.setPadding(0, 16, 0, 16);
		// The tip starts hidden and not attached; show adds it as a child on first use.
		mTip.setVisibility(View.GONE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == INIT && mListener != null
				&& getChildAt(0) instanceof Pullable) {
			Pullable pullable = (Pullable) getChildAt(0);
			// dy is positive when the finger has moved down. State changes at once, so one drag
			// fires at most one call even though more moves follow.
			float dy = ev.getY() - downY;
			if (dy > threshold && pullable.canPullDown()) {
				show(REFRESHING, "正在刷新...", Gravity.TOP);
				mListener.onRefresh(this);
			} else if (dy < -threshold && pullable.canPullUp()) {
				show(LOADING, "正在加载...", Gravity.BOTTOM);
				mListener.onLoadMore(this);
			}
		}
		// Passed on in every case, so the child keeps handling the gesture while the tip shows.
		return super.dispatchTouchEvent(ev);
	}

	private void show(int newState, String tip, int gravity) {
		state = newState;
		if (mTip.getParent() == null) {
			addView(mTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
		}
		((LayoutParams) mTip.getLayoutParams()).gravity = gravity;
		mTip.setText(tip);
		mTip.setVisibility(View.VISIBLE);
		mTip.requestLayout();
	}

	public void refreshFinish(int refreshResult) {
		finish(refreshResult, "刷新失败");
	}

	public void loadmoreFinish(int refreshResult) {
		finish(refreshResult, "加载失败");
	}

	private void finish(int result, String failure) {
		state = INIT;
		// 0 hides the tip at once. Any other value shows the failure text and hides it after 1000
		// ms, but only if no refresh or load is in progress by then.
		if (result == 0) {
			mTip.setVisibility(View.GONE);
		} else {
			mTip.setText(failure);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (state == INIT) {
						mTip.setVisibility(View.GONE);
					}
				}
			}, 1000);
		}
	}
}
