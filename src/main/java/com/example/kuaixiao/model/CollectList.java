/*
 * A status answer whose data key holds a list of CollectListDatum items; the list starts empty, so
 * a reply without data gives no items.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class CollectList extends IsDelect {

    @Expose
    private List<CollectListDatum> data = new ArrayList<CollectListDatum>();

    /**
     * 
     * @return
     *     The data
     */
    public List<CollectListDatum> getData() {
        return data;
    }

}
