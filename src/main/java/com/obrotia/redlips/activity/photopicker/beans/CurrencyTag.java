package com.obrotia.redlips.activity.photopicker.beans;

/**
 * 币种标签
 */
public class CurrencyTag {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
