/*
 * One supplier listing read from JSON: an id, a title, a short text, a contact phone and name, a
 * photo and a page address, each a string. It extends IsCollectData, and CollectListDatum and
 * ReadRecordDatum extend it in turn, so collections and footprints share these fields.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetShopListDatum extends IsCollectData {

    /**
     * Snake_case keys such as supplier_message_id map to camelCase fields through SerializedName;
     * title and photo use their own names as keys.
     */
    @SerializedName("supplier_message_id")
    @Expose
    private String supplierMessageId;
    @Expose
    private String title;
    @SerializedName("short_content")
    @Expose
    private String shortContent;
    @SerializedName("link_mobile")
    @Expose
    private String linkMobile;
    @SerializedName("link_name")
    @Expose
    private String linkName;
    @Expose
    private String photo;
    @SerializedName("supplier_url")
    @Expose
    private String supplierUrl;

    /**
     * 
     * @return
     *     The supplierMessageId
     */
    public String getSupplierMessageId() {
        return supplierMessageId;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @return
     *     The shortContent
     */
    public String getShortContent() {
        return shortContent;
    }

    /**
     * 
     * @return
     *     The linkMobile
     */
    public String getLinkMobile() {
        return linkMobile;
    }

    /**
     * 
     * @return
     *     The linkName
     */
    public String getLinkName() {
        return linkName;
    }

    /**
     * 
     * @return
     *     The photo
     */
    public String getPhoto() {
        return photo;
    }

    /**
     * 
     * @return
     *     The supplierUrl
     */
    public String getSupplierUrl() {
        return supplierUrl;
    }

}
