/*
 * One area entry read from JSON: the id from the key area_id, a display name and a type. All three
 * are kept as strings, with no parsing or checks.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirstAddressDatum {

    @SerializedName("area_id")
    @Expose
    private String areaId;
    @Expose
    private String name;
    @Expose
    private String type;

    /**
     * 
     * @return
     *     The areaId
     */
    public String getAreaId() {
        return areaId;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

}
