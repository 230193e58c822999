/*
 * Stand-in for the QQ sign-in SDK (a sign-in service that can't be had here). login() asks the QQ
 * app for an authorization with startActivityForResult; onActivityResultData() hands the JSON that
 * comes back in the extra "result" (openid, access_token) to the listener, and a cancel to
 * onCancel. No session is kept.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_LOGIN = 5101;
    public static final String ACTION_AUTHORIZE = "com.tencent.qq.action.AUTHORIZE";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.putExtra("app_id", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("result") == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra("result")));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, "bad result", e.getMessage()));
        }
        return true;
    }
}
