/*
 * Shows the head-image layout as a full-screen focusable popup; no listener is set here, so
 * whoever holds the public view wires its buttons.
 */
package com.example.kuaixiao.popwindow;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.example.kuaixiao.v1.R;

public class PersonData_headimg_pop extends PopupWindow{

    public View view ;

    public PersonData_headimg_pop(Context context){
        view = LayoutInflater.from(context).inflate(R.layout.popwindow_headimg,null);
        setContentView(view);
        setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Without a background drawable, older Android releases do not dismiss the popup on the
        // back key.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
    }
}
