/*
 * A full-screen share popup over a translucent black backdrop. It is built from popwindow_share
 * and is focusable. Its cancel button dismisses it, and the public view field lets callers attach
 * actions to the share buttons.
 */
package com.example.kuaixiao.popwindow;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.example.kuaixiao.v1.R;

/**
 * 分享: 微信好友 (iv_share_wx3) and 朋友圈 (iv_share_pyq3).
 */
public class Detail_popwindow extends PopupWindow {
    public View view;
    public Detail_popwindow(Context context){
        // Inflated without a parent, so the popup's own MATCH_PARENT sizes set below decide its
        // size.
        view = LayoutInflater.from(context).inflate(R.layout.popwindow_share,null);
        view.findViewById(R.id.share_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
    }
}
