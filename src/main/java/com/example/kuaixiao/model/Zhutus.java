/*
 * Gson model of one zhuti entry, reading the JSON keys zhuti_id and zhuti_name into camel-case
 * fields through @SerializedName.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Zhutus {

    /**
     * Both values stay strings as sent, so an id given as a JSON number is read as its text form.
     */
    @SerializedName("zhuti_id")
    @Expose
    private String zhutiId;
    @SerializedName("zhuti_name")
    @Expose
    private String zhutiName;

    /**
     * 
     * @return
     *     The zhutiId
     */
    public String getZhutiId() {
        return zhutiId;
    }

    /**
     * 
     * @param zhutiId
     *     The zhuti_id
     */
    public void setZhutiId(String zhutiId) {
        this.zhutiId = zhutiId;
    }

    /**
     * 
     * @return
     *     The zhutiName
     */
    public String getZhutiName() {
        return zhutiName;
    }

    /**
     * 
     * @param zhutiName
     *     The zhuti_name
     */
    public void setZhutiName(String zhutiName) {
        this.zhutiName = zhutiName;
    }

}
