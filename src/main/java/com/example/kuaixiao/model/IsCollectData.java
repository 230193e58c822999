/*
 * Holds a single value read from the JSON key is_collect through @SerializedName; without the
 * annotation, Gson would look for isCollect and leave the field null.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IsCollectData {

    @SerializedName("is_collect")
    @Expose
    private String isCollect;

    /**
     * 
     * @return
     *     The isCollect
     */
    public String getIsCollect() {
        return isCollect;
    }

    /**
     * 
     * @param isCollect
     *     The is_collect
     */
    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

}
