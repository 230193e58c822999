/*
 * A status answer carrying one IsCollDelectData, whose own status tells whether the request took
 * effect.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

public class IsCollDelect extends IsDelect {

    @Expose
    private IsCollDelectData data;

    /**
     * 
     * @return
     *     The data
     */
    public IsCollDelectData getData() {
        return data;
    }

}
