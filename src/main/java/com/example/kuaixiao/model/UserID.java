/*
 * A status answer carrying a Data object with a status, a token and a user id.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

public class UserID extends IsDelect {

    @Expose
    private Data data;

    /**
     * 
     * @return
     *     The data
     */
    public Data getData() {
        return data;
    }

}
