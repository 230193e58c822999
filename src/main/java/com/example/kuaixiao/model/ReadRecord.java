/*
 * A status answer whose data key lists ReadRecordDatum footprints; the list stays empty when the
 * reply has no data key.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ReadRecord extends IsDelect {

    @Expose
    private List<ReadRecordDatum> data = new ArrayList<ReadRecordDatum>();

    /**
     * 
     * @return
     *     The data
     */
    public List<ReadRecordDatum> getData() {
        return data;
    }

}
