/*
 * A status answer whose data key lists ZhanhuiListDatum items; the list stays empty when the reply
 * has no data key.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ZhanhuiList extends IsDelect {

    @Expose
    private List<ZhanhuiListDatum> data = new ArrayList<ZhanhuiListDatum>();

    /**
     * 
     * @return
     *     The data
     */
    public List<ZhanhuiListDatum> getData() {
        return data;
    }

}
