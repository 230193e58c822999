/*
 * Shows the 系统消息 screen: it sets the layout, titles it, and closes itself when the back button is
 * tapped, without sending any request.
 */
package com.example.kuaixiao.v1;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** 系统消息: nothing serves messages, so the screen shows the no-data image. */
public class MessageActivity extends KxrActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		((TextView) findViewById(R.id.title_text)).setText("系统消息");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
