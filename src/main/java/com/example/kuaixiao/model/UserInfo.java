/*
 * A status answer carrying one UserInfoData profile under the JSON key data.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

public class UserInfo extends IsDelect {

    @Expose
    private UserInfoData data;

    /**
     * 
     * @return
     *     The data
     */
    public UserInfoData getData() {
        return data;
    }

}
