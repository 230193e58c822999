package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

public class IaBindData {

    @Expose
    private String WX;
    @Expose
    private String QQ;

    /**
     * 
     * @return
     *     The WX
     */
    public String getWX() {
        return WX;
    }

    /**
     * 
     * @param WX
     *     The WX
     */
    public void setWX(String WX) {
        this.WX = WX;
    }

    /**
     * 
     * @return
     *     The QQ
     */
    public String getQQ() {
        return QQ;
    }

    /**
     * 
     * @param QQ
     *     The QQ
     */
    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

}
