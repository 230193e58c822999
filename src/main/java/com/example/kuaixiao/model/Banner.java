/*
 * A status answer whose data key holds a list of BannerDatum items; the list starts empty, so a
 * reply without that key yields no items.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Banner extends IsDelect {

    @Expose
    private List<BannerDatum> data = new ArrayList<BannerDatum>();

    /**
     * 
     * @return
     *     The data
     */
    public List<BannerDatum> getData() {
        return data;
    }

}
