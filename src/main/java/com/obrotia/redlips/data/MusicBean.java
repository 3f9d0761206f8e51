package com.obrotia.redlips.data;

public class MusicBean {
    public String type;
    /**
     * These empty-string defaults are replaced by the constructor arguments, which may be null.
     */
    public String alias = "";
    public String path = "";
    public String cover = "";
    public int duration;
    public String alumbid;
    public String displayName;
    public boolean choose;

    public MusicBean(String path, String alias, String cover,int duration, String alumbid) {
        this.path = path;
        this.alias = alias;
        this.cover = cover;
        this.duration = duration;
        this.alumbid = alumbid;
    }

    /**
     * Unlike this constructor, the other one leaves displayName and type null.
     */
    public MusicBean(String path, String alias, String cover, String type) {
        this.path = path;
        this.alias = alias;
        this.cover = cover;
        this.type = "本地";
        this.displayName=alias;
    }
}
