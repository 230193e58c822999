/*
 * The forget-password screen with only its title changed; the title is set after the parent builds
 * the layout.
 */
package com.example.kuaixiao.v1;

import android.os.Bundle;
import android.widget.TextView;

/** 修改密码: the code-then-new-password flow of ForgetActivity. */
public class ChangePassActivity extends ForgetActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.forget_title)).setText("修改密码");
	}
}
