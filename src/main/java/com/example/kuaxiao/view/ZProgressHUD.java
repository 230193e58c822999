/*
 * A borderless dialog with a ProgressBar above a message, built in code on a translucent black
 * box. getInstance returns a new dialog on each call, so every caller owns and dismisses its own
 * instance.
 */
package com.example.kuaxiao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, shown while a request is under way.
 */
public class ZProgressHUD extends Dialog {

	private final TextView mMessage;
	private int spinnerType;

	private ZProgressHUD(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 30, 40, 30);
		// Padding is in raw pixels, so the box looks smaller on denser screens; 0xCC gives the
		// background about 80% opacity.
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		mMessage = new TextView(context);
		mMessage.setTextColor(0xFFFFFFFF);
		layout.addView(mMessage);
		setContentView(layout);
		// Touches outside do not close it; the Dialog default still lets the back key cancel it.
		setCanceledOnTouchOutside(false);
	}

	public static ZProgressHUD getInstance(Context context) {
		return new ZProgressHUD(context);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	public void setSpinnerType(int type) {
		spinnerType = type;
	}
}
