/*
 * A status answer with one IsBindData; BindThirdActivity requires both statuses to be "1" before
 * saving it.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

public class IsBind extends IsDelect {

    @Expose
    private IsBindData data;

    /**
     * 
     * @return
     *     The data
     */
    public IsBindData getData() {
        return data;
    }

}
