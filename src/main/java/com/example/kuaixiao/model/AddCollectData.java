package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

/**
 * Data status "1" means the request did what it asked; any other value means it did not.
 */
public class AddCollectData {

    @Expose
    private String status;

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

}
