/*
 * Stand-in for the WeChat SDK (a sign-in and sharing service that can't be had here).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
