package com.obrotia.redlips.bean.activitybean.activityrecommendbean;

import com.obrotia.redlips.data.GifBean;

public class ActivityRecommendBean {
    private String id;
    private String title;
    private String is_recommend;
    private String nick;
    private String cnt;
    private GifBean first_video;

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

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public GifBean getFirst_video() {
        return first_video;
    }

    public void setFirst_video(GifBean first_video) {
        this.first_video = first_video;
    }
}
