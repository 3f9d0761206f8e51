/*
 * Plain mutable holder with public fields and no behaviour of its own. path, lic and cover start
 * as empty strings, other reference fields start null, and numbers and flags start at zero or
 * false.
 */
package com.obrotia.redlips.activity.picker.bean;

public class videoPaterBean {
    public String alias;
    public int pasterThumeid;
    public String path = "";
    public String lic = "";
    public String cover = "";
    public String id;
    public StringBuilder m_paserbuildid;
    public boolean isDownLoading;
    public boolean isClear;
    public boolean transLationHave;
    public String color;
    public float version;
    public int captionIndex;
    public boolean CanClick;
    public String main_app_version;
    public String transitionname;
    public boolean isChoose;
}
