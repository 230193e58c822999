package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

/**
 * An answer that carries only its status. The answers with data extend it.
 */
public class IsDelect {

    @Expose
    private Status status;

    /**
     * 
     * @return
     *     The status
     */
    public Status getStatus() {
        return status;
    }

}
