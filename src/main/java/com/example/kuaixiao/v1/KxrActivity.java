package com.example.kuaixiao.v1;

import android.support.v4.app.FragmentActivity;
import android.view.View;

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
}
