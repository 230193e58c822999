/*
 * Holds two collection fragments in one container and switches between them with two tab labels.
 * Both are added once and the second is detached at once. show then swaps them by detaching the
 * shown one and attaching the other, while markTab colours the chosen label. mShown records which
 * fragment is attached, so tapping the open tab changes nothing.
 */
package com.example.kuaixiao.v1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.example.kuaixiao.fragment.CollectZSFragment;
import com.example.kuaixiao.fragment.CollectZhanHhuiFragment;

/** 我的收藏: the hidden tab is detached, so attaching runs its onStart and it takes 编辑. */
public class CollectActivity extends KxrActivity implements View.OnClickListener {

	private Fragment mZS = new CollectZSFragment();
	private Fragment mZH = new CollectZhanHhuiFragment();
	private Fragment mShown = mZS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		((TextView) findViewById(R.id.title_text)).setText("我的收藏");
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.collect_zs).setOnClickListener(this);
		findViewById(R.id.collect_zh).setOnClickListener(this);
		// Adding and then detaching in one transaction registers the second fragment with the
		// manager without building its view.
		getSupportFragmentManager().beginTransaction().add(R.id.collect_fl, mZS)
				.add(R.id.collect_fl, mZH).detach(mZH).commit();
		show(mZS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_zs:
			show(mZS);
			break;
		case R.id.collect_zh:
			show(mZH);
			break;
		// Only the back button reaches here, as it is the one other view given this listener.
		default:
			finish();
			break;
		}
	}

	private void show(Fragment f) {
		markTab(f == mZS ? R.id.collect_zs : R.id.collect_zh, R.id.collect_zs, R.id.collect_zh);
		if (f != mShown) {
			getSupportFragmentManager().beginTransaction().detach(mShown).attach(f).commit();
			mShown = f;
		}
	}
}
