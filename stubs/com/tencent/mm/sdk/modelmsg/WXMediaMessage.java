/*
 * Stand-in for the WeChat SDK (a sharing service that can't be had here): the message a share
 * request carries.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
