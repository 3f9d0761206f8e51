package com.obrotia.redlips.data;

public class GiveLipMsg {
    private String lu_name;
    private String lu_icon;
    private String lr_count;
    private String lr_s_icon;
    private String lr_m_icon;

    public String getLu_name() {
        return lu_name;
    }

    public void setLu_name(String lu_name) {
        this.lu_name = lu_name;
    }

    public String getLu_icon() {
        return lu_icon;
    }

    public void setLu_icon(String lu_icon) {
        this.lu_icon = lu_icon;
    }

    public String getLr_count() {
        return lr_count;
    }

    public void setLr_count(String lr_count) {
        this.lr_count = lr_count;
    }

    public String getLr_s_icon() {
        return lr_s_icon;
    }

    public void setLr_s_icon(String lr_s_icon) {
        this.lr_s_icon = lr_s_icon;
    }

    public String getLr_m_icon() {
        return lr_m_icon;
    }

    public void setLr_m_icon(String lr_m_icon) {
        this.lr_m_icon = lr_m_icon;
    }
}
