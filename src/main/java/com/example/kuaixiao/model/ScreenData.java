/*
 * Gson model with two lists of entries, bigarea and zhuti, each matched to the JSON key of the
 * same name.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ScreenData {

    /**
     * Both lists start empty, so a reply that lacks either key still gives an empty list from its
     * getter rather than null.
     */
    @Expose
    private List<Bigarea> bigarea = new ArrayList<Bigarea>();
    @Expose
    private List<Zhutus> zhuti = new ArrayList<Zhutus>();

    /**
     * 
     * @return
     *     The bigarea
     */
    public List<Bigarea> getBigarea() {
        return bigarea;
    }

    /**
     * 
     * @param bigarea
     *     The bigarea
     */
    public void setBigarea(List<Bigarea> bigarea) {
        this.bigarea = bigarea;
    }

    /**
     * 
     * @return
     *     The zhuti
     */
    public List<Zhutus> getZhuti() {
        return zhuti;
    }

    /**
     * 
     * @param zhuti
     *     The zhuti
     */
    public void setZhuti(List<Zhutus> zhuti) {
        this.zhuti = zhuti;
    }

}
