package com.obrotia.redlips.activity.photopicker.beans;

import com.obrotia.redlips.choosevideo.MediaMode_video;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册目录：目录下的图片或视频
 */
public class PhotoFloder {
    private String dir;
    private String name;
    private boolean isSelected;
    private List<Photo> photoList = new ArrayList<>();
    private List<MediaMode_video> mediaModeVideolist = new ArrayList<>();

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public List<MediaMode_video> getMediaModeVideolist() {
        return mediaModeVideolist;
    }
}
