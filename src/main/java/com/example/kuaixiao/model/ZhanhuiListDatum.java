/*
 * One listing read from JSON: an id, a title, a time, an image address and a page address, each
 * kept as a string. It extends IsCollectData, as GetShopListDatum does.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZhanhuiListDatum extends IsCollectData {

    /**
     * The field name display_id already matches its JSON key, so it needs no SerializedName; its
     * getter keeps the underscore, as getDisplay_id.
     */
    @Expose
    private String display_id;
    @Expose
    private String title;
    @Expose
    private String time;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("display_url")
    @Expose
    private String displayUrl;

    /**
     * 
     * @return
     *     The display_id
     */
    public String getDisplay_id() {
        return display_id;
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
     *     The time
     */
    public String getTime() {
        return time;
    }

    /**
     * 
     * @return
     *     The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 
     * @return
     *     The displayUrl
     */
    public String getDisplayUrl() {
        return displayUrl;
    }

}
