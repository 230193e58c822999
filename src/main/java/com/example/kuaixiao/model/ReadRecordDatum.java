package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A footprint: type "1" an article, type "2" a supplier.
 */
public class ReadRecordDatum extends GetShopListDatum {

    @Expose
    private String type;
    @SerializedName("article_id")
    @Expose
    private String articleId;
    @Expose
    private String name;
    @Expose
    private String digest;
    @SerializedName("article_url")
    @Expose
    private String articleUrl;

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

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
     *     The digest
     */
    public String getDigest() {
        return digest;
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
