package com.obrotia.redlips.data;

import com.obrotia.redlips.R;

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
    public int drawable;

    public MusicBean(String path, String alias, String cover,int duration, String alumbid) {
        this.path = path;
        this.alias = alias;
        this.cover = cover;
        this.duration = duration;
        this.alumbid = alumbid;
    }

    /**
     * 应用自带的音乐: 没有类型, 用默认封面
     */
    public MusicBean(String path, String displayName, String cover) {
        this.path = path;
        this.alias = displayName;
        this.cover = cover;
        this.displayName = displayName;
        this.drawable = R.drawable.music_0;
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

    public String getUrl() {
        return path;
    }

    /**
     * 只认 mp3 和 aac
     */
    public static boolean isMusicValid(String name) {
        return name != null && (name.endsWith(".mp3") || name.endsWith(".aac"));
    }
}
