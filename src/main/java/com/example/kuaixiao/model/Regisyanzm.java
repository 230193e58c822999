/*
 * A status answer carrying one RegisyanzmDataData object, which holds only a status string.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

public class Regisyanzm extends IsDelect {

    @Expose
    private RegisyanzmDataData data;

    /**
     * 
     * @return
     *     The data
     */
    public RegisyanzmDataData getData() {
        return data;
    }

}
