/*
 * A status answer whose data key holds a list of FirstAddressDatum entries; the list stays empty
 * when the reply has no data key.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class FirstAddress extends IsDelect {

    @Expose
    private List<FirstAddressDatum> data = new ArrayList<FirstAddressDatum>();

    /**
     * 
     * @return
     *     The data
     */
    public List<FirstAddressDatum> getData() {
        return data;
    }

}
