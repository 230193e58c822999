/*
 * A status answer carrying one ForgetNewPassData; Forget_SetpassActivity treats both statuses
 * being "1" as success.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

public class ForgetNewPass extends IsDelect {

    @Expose
    private ForgetNewPassData data;

    /**
     * 
     * @return
     *     The data
     */
    public ForgetNewPassData getData() {
        return data;
    }

}
