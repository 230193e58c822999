/*
 * Wraps the succeed string of a response status; the list fragment counts only the exact text "1"
 * as success.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

public class Status {

    @Expose
    private String succeed;

    /**
     * 
     * @return
     *     The succeed
     */
    public String getSucceed() {
        return succeed;
    }

    /**
     * 
     * @param succeed
     *     The succeed
     */
    public void setSucceed(String succeed) {
        this.succeed = succeed;
    }

}
