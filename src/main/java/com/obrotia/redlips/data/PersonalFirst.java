/*
 * Holds a profile's counters, flags and share content as a Serializable bean. Each private field
 * is reached through its own getter and setter, while the share content is a public field read and
 * written directly. Nothing is computed here, so values come back exactly as set: int counts
 * default to 0, booleans to false, and strings and the share object to null until filled in.
 */
package com.obrotia.redlips.data;

import com.obrotia.redlips.data.bean.shareBean.ShareEntity;

import java.io.Serializable;

public class PersonalFirst implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 282334717663959323L;
    private int         videos;
    private int         likes;
    /**
     * Capitalised field name; its accessors are getAttention and setAttention, and the setter
     * assigns it without this because the parameter is the lower-case attention.
     */
    private int         Attention;
    private int         fans;
    private int         my_tags;
    private int         my_godeye;
    /**
     * Kept as a String while my_tags is an int, so the two tag fields cannot be compared directly
     * without parsing.
     */
    private String      all_tags;
    private int         all_godeye;
    private boolean     is_attention;
    private String      video_collections;//视频专辑数

    private boolean is_member;
    private String member_link;


    public boolean isIs_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public String getMember_link() {
        return member_link;
    }

    public void setMember_link(String member_link) {
        this.member_link = member_link;
    }

    public int getVideos() {
        return videos;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getAttention() {
        return Attention;
    }

    public void setAttention(int attention) {
        Attention = attention;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getMy_tags() {
        return my_tags;
    }

    public void setMy_tags(int my_tags) {
        this.my_tags = my_tags;
    }

    public int getMy_godeye() {
        return my_godeye;
    }

    public void setMy_godeye(int my_godeye) {
        this.my_godeye = my_godeye;
    }

    public String getAll_tags() {
        return all_tags;
    }

    public void setAll_tags(String all_tags) {
        this.all_tags = all_tags;
    }

    public int getAll_godeye() {
        return all_godeye;
    }

    public void setAll_godeye(int all_godeye) {
        this.all_godeye = all_godeye;
    }

    public boolean isIs_attention() {
        return is_attention;
    }

    public void setIs_attention(boolean is_attention) {
        this.is_attention = is_attention;
    }

    public String getVideo_collections() {
        return video_collections;
    }

    public void setVideo_collections(String video_collections) {
        this.video_collections = video_collections;
    }

    //分享的内容
    public ShareEntity share_info;


}
