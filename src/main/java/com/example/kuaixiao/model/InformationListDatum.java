/*
 * A banner item with two more strings, a digest and a time; the time is kept as sent and is not
 * parsed.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

public class InformationListDatum extends BannerDatum {

    @Expose
    private String digest;
    @Expose
    private String time;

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
     *     The time
     */
    public String getTime() {
        return time;
    }

}
