/*
 * One choice of the big-area filter, an id and a display name read from bigarea_id and
 * bigarea_name. MainActivity adds each as a tappable item whose tap stores the id in its bigarea
 * field.
 */
package com.example.kuaixiao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bigarea {

    @SerializedName("bigarea_id")
    @Expose
    private String bigareaId;
    @SerializedName("bigarea_name")
    @Expose
    private String bigareaName;

    /**
     * 
     * @return
     *     The bigareaId
     */
    public String getBigareaId() {
        return bigareaId;
    }

    /**
     * 
     * @return
     *     The bigareaName
     */
    public String getBigareaName() {
        return bigareaName;
    }

}
