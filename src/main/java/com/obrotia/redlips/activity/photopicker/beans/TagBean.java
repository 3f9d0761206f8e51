/*
 * Holds one tag name, which both picture beans write into their tags arrays.
 */
package com.obrotia.redlips.activity.photopicker.beans;

/**
 * 图集标签
 */

public class TagBean {
    private String st_name;

    public String getSt_name() {
        return st_name;
    }

    public void setSt_name(String st_name) {
        this.st_name = st_name;
    }
}
