/*
 * Stand-in for the WeChat SDK (a sign-in and sharing service that can't be had here). The API it
 * makes hands nothing on to WeChat: registerApp and sendReq log what they were given (tag "WXAPI")
 * and return true.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i("WXAPI", "registerApp " + id);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof SendAuth.Req) {
                    SendAuth.Req auth = (SendAuth.Req) req;
                    Log.i("WXAPI", "sendReq auth scope=" + auth.scope + " state=" + auth.state);
                } else if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                    Log.i("WXAPI", "sendReq share scene=" + share.scene + " title=" + share.message.title
                            + " url=" + share.message.mediaObject.webpageUrl + " transaction=" + share.transaction);
                }
                return true;
            }
        };
    }
}
