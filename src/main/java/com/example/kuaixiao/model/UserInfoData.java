package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a string, "" when unset.
 */
public class UserInfoData {

    @SerializedName("nick_name")
    @Expose
    private String nickName;
    @Expose
    private String photo;
    @Expose
    private String mobile;
    @SerializedName("QQ_image")
    @Expose
    private String QQImage;
    @SerializedName("QQ_name")
    @Expose
    private String QQName;
    @SerializedName("WX_image")
    @Expose
    private String WXImage;
    @SerializedName("WX_name")
    @Expose
    private String WXName;

    /**
     * 
     * @return
     *     The nickName
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 
     * @return
     *     The photo
     */
    public String getPhoto() {
        return photo;
    }

    /**
     * 
     * @return
     *     The mobile
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 
     * @return
     *     The QQImage
     */
    public String getQQImage() {
        return QQImage;
    }

    /**
     * 
     * @return
     *     The QQName
     */
    public String getQQName() {
        return QQName;
    }

    /**
     * 
     * @return
     *     The WXImage
     */
    public String getWXImage() {
        return WXImage;
    }

    /**
     * 
     * @return
     *     The WXName
     */
    public String getWXName() {
        return WXName;
    }

}
