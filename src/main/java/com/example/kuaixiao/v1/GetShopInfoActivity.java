package com.example.kuaixiao.v1;

import android.os.Bundle;
import android.widget.TextView;

/** 招商留言: the same plain screen as 系统消息. */
public class GetShopInfoActivity extends MessageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_text)).setText("招商留言");
	}
}
