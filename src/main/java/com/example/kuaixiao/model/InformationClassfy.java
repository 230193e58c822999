/*
 * A status answer listing InformationClassfyDatum entries; MainActivity shows them as categories
 * on its first tab when succeed is "1".
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class InformationClassfy extends IsDelect {

    @Expose
    private List<InformationClassfyDatum> data = new ArrayList<InformationClassfyDatum>();

    /**
     * 
     * @return
     *     The data
     */
    public List<InformationClassfyDatum> getData() {
        return data;
    }

}
