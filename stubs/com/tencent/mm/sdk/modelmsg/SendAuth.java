/*
 * Stand-in for the WeChat SDK (a sign-in service that can't be had here): a sign-in request.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.openapi.BaseReq;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
