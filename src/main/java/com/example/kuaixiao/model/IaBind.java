/*
 * A status answer carrying one IaBindData object under the JSON key data.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

public class IaBind extends IsDelect {

    @Expose
    private IaBindData data;

    /**
     * 
     * @return
     *     The data
     */
    public IaBindData getData() {
        return data;
    }

}
