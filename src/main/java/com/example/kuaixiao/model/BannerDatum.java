/*
 * One banner or article item read from JSON: an article id, a name, an image address and an
 * article address, each kept as a string under a snake_case key. It is Serializable, so a whole
 * item can travel in an Intent or Bundle extra. InformationListDatum extends it with a digest and
 * a time.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerDatum implements Serializable {

    @SerializedName("article_id")
    @Expose
    private String articleId;
    @Expose
    private String name;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("article_url")
    @Expose
    private String articleUrl;

    /**
     * 
     * @return
     *     The articleId
     */
    public String getArticleId() {
        return articleId;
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
     * @return
     *     The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 
     * @return
     *     The articleUrl
     */
    public String getArticleUrl() {
        return articleUrl;
    }

}
