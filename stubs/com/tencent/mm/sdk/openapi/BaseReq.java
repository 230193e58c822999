/*
 * Stand-in for the WeChat SDK (a sign-in and sharing service that can't be had here): a request
 * sent to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
