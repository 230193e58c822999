/*
 * A status answer whose data key holds InformationListDatum items; the list starts empty, so a
 * reply without data yields no items.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class InformationList extends IsDelect {

    @Expose
    private List<InformationListDatum> data = new ArrayList<InformationListDatum>();

    /**
     * 
     * @return
     *     The data
     */
    public List<InformationListDatum> getData() {
        return data;
    }

}
