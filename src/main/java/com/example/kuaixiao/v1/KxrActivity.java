package com.example.kuaixiao.v1;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Base of every screen of the app. A support FragmentActivity, so that the support fragments can be
 * shown in it.
 */
public class KxrActivity extends FragmentActivity {

    /**
     * A plain View, as the screens expect: the platform's generic form makes calls such as
     * showAtLocation(findViewById(...), ...) ambiguous.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /** Marks the open one of a screen's tabs in the colour of the start screen's open tab. */
    protected void markTab(int open, int... tabs) {
        for (int id : tabs) {
            ((TextView) findViewById(id)).setTextColor(id == open ? 0xFFC0392B : 0xFF666666);
        }
    }
}
