/*
 * A status answer from IsDelect that also carries one AddCollectData object under the JSON key
 * data.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

public class AddCollect extends IsDelect {

    @Expose
    private AddCollectData data;

    /**
     * 
     * @return
     *     The data
     */
    public AddCollectData getData() {
        return data;
    }

}
