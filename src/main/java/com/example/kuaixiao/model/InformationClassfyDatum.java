/*
 * Gson model with the same shape as the shop classify entry, also reading the JSON key
 * supplier_classify_id into supplierClassifyId, plus name by field name.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InformationClassfyDatum {

    @SerializedName("supplier_classify_id")
    @Expose
    private String supplierClassifyId;
    @Expose
    private String name;

    /**
     * 
     * @return
     *     The supplierClassifyId
     */
    public String getSupplierClassifyId() {
        return supplierClassifyId;
    }

    /**
     * 
     * @param supplierClassifyId
     *     The supplier_classify_id
     */
    public void setSupplierClassifyId(String supplierClassifyId) {
        this.supplierClassifyId = supplierClassifyId;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

}
