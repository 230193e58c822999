/*
 * Stand-in for the WeChat SDK (a sharing service that can't be had here): a share request to a
 * friend (WXSceneSession) or to the moments timeline (WXSceneTimeline).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.openapi.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;
    }
}
