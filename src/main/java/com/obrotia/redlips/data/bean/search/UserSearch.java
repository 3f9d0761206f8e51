/*
 * Holds one user entry: uid, nick, icon, tags, fans, a video count, collections, a recommend flag
 * and jump_url, each behind a plain getter and setter with no checks.
 */
package com.obrotia.redlips.data.bean.search;

public class UserSearch {

    private String uid;
    private String nick;
    private String icon;
    private String tags;
    /**
     * fans and collections are Strings while videos is an int, so only videos can be used in
     * arithmetic without parsing first.
     */
    private String fans;
    private int videos;
    private String collections;
    /**
     * Read through isRecommend rather than a get accessor; false until setRecommend(true) runs.
     */
    private boolean recommend;
    private String jump_url;


    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }

    public void setCollections(String collections) {
        this.collections = collections;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getIcon() {
        return icon;
    }

    public String getTags() {
        return tags;
    }

    public String getFans() {
        return fans;
    }

    public int getVideos() {
        return videos;
    }

    public String getCollections() {
        return collections;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
