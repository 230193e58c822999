/*
 * A status answer whose data key lists GetShopClassfyDatum entries; MainActivity turns each into a
 * category choice on its second tab.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GetShopClassfy extends IsDelect {

    @Expose
    private List<GetShopClassfyDatum> data = new ArrayList<GetShopClassfyDatum>();

    /**
     * 
     * @return
     *     The data
     */
    public List<GetShopClassfyDatum> getData() {
        return data;
    }

}
