/*
 * Holds a title and two icon strings behind getters and setters, unlike the public-field beans
 * beside it; it is neither Serializable nor Parcelable.
 */
package com.obrotia.redlips.data.bean.homebean;

public class Item {

    private String title;
    private String icon_nor;
    private String icon_sel;

    public String getIcon_nor() {
        return icon_nor;
    }

    public void setIcon_nor(String icon_nor) {
        this.icon_nor = icon_nor;
    }

    public String getIcon_sel() {
        return icon_sel;
    }

    public void setIcon_sel(String icon_sel) {
        this.icon_sel = icon_sel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
