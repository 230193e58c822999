/*
 * A status answer whose data key holds a list of GetShopListDatum items; the list starts empty, so
 * a reply without data gives none.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GetShopList extends IsDelect {

    @Expose
    private List<GetShopListDatum> data = new ArrayList<GetShopListDatum>();

    /**
     * 
     * @return
     *     The data
     */
    public List<GetShopListDatum> getData() {
        return data;
    }

}
