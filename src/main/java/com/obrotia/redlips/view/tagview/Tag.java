package com.obrotia.redlips.view.tagview;

import com.obrotia.redlips.data.VideoTagBean;

import java.io.Serializable;

/**
 * 标签数据: id, 标题, 点击跳转信息
 */
public class Tag implements Serializable {

    private int id;
    private String title;
    private String track_info;
    private String direct;
    private VideoTagBean tags;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrack_info() {
        return track_info;
    }

    public void setTrack_info(String track_info) {
        this.track_info = track_info;
    }

    public String getDirect() {
        return direct;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public VideoTagBean getTags() {
        return tags;
    }

    public void setTags(VideoTagBean tags) {
        this.tags = tags;
    }
}
