/*
 * Holds one channel entry with an id, an image string and two int counters. The setters store
 * values as given and the getters return them, with 0 or null for anything never set. It has the
 * same fields as MainShareTitle but is a separate type.
 */
package com.obrotia.redlips.bean.sharebuy;

public class MoreChannelList {
    /**
     * dt_id : 1
     * dt_count : 92
     * dt_attach : 0
     */

    private int dt_id;
    private String dt_image;
    private int dt_count;
    private int dt_attach;

    public void setDt_id(int dt_id) {
        this.dt_id = dt_id;
    }

    public void setDt_image(String dt_image) {
        this.dt_image = dt_image;
    }

    public void setDt_count(int dt_count) {
        this.dt_count = dt_count;
    }

    public void setDt_attach(int dt_attach) {
        this.dt_attach = dt_attach;
    }

    public int getDt_id() {
        return dt_id;
    }

    public String getDt_image() {
        return dt_image;
    }

    public int getDt_count() {
        return dt_count;
    }

    public int getDt_attach() {
        return dt_attach;
    }
}
