package com.obrotia.redlips.activity.photopicker.beans;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 晒单接口共用的bean：贴纸(p_*)、品牌(w_name)、款式(t_name)、标签(st_name)、币种(id,name)，
 * 以及发布晒单时提交的内容(s_*)，toString即提交的json
 */
public class ComBean {
    private String id;
    private String name;
    private String p_image;
    private String p_image_with_bg;
    private String p_name;
    private String w_name;
    private String t_name;
    private String st_name;
    private String s_image;
    private String s_cover;
    private String s_desc;
    private List<ImgBean> s_property;
    private List<TagBean> s_tags;
    public String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getP_image() {
        return p_image;
    }

    public void setP_image(String p_image) {
        this.p_image = p_image;
    }

    public String getP_image_with_bg() {
        return p_image_with_bg;
    }

    public void setP_image_with_bg(String p_image_with_bg) {
        this.p_image_with_bg = p_image_with_bg;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getW_name() {
        return w_name;
    }

    public void setW_name(String w_name) {
        this.w_name = w_name;
    }

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public String getSt_name() {
        return st_name;
    }

    public void setSt_name(String st_name) {
        this.st_name = st_name;
    }

    public String getS_image() {
        return s_image;
    }

    public void setS_image(String s_image) {
        this.s_image = s_image;
    }

    public String getS_cover() {
        return s_cover;
    }

    public void setS_cover(String s_cover) {
        this.s_cover = s_cover;
    }

    public String getS_desc() {
        return s_desc;
    }

    public void setS_desc(String s_desc) {
        this.s_desc = s_desc;
    }

    public List<ImgBean> getS_property() {
        return s_property;
    }

    public void setS_property(List<ImgBean> s_property) {
        this.s_property = s_property;
    }

    public List<TagBean> getS_tags() {
        return s_tags;
    }

    public void setS_tags(List<TagBean> s_tags) {
        this.s_tags = s_tags;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
