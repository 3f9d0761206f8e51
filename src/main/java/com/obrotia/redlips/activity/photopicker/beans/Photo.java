package com.obrotia.redlips.activity.photopicker.beans;

/**
 * 相册中的一张图片
 */
public class Photo {
    private int id;
    private String path;
    private boolean isSelected;

    public Photo(String path) {
        this.path = path;
    }

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
