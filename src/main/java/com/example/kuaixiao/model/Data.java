package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A login answer: the app's own token and user id when status is "1".
 */
public class Data extends AddCollectData {

    @Expose
    private String token;
    @SerializedName("user_id")
    @Expose
    private String userId;

    /**
     * 
     * @return
     *     The token
     */
    public String getToken() {
        return token;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public String getUserId() {
        return userId;
    }

}
