package com.obrotia.redlips.data;

public class MusicMediaBean {
    /**
     * All instances start with three empty strings and a null type.
     */
    public String alias = "";
    public String path = "";
    public String cover = "";
    public String type;
    public int duration;
    public boolean haveFile;

    public MusicMediaBean() {
    }

}
