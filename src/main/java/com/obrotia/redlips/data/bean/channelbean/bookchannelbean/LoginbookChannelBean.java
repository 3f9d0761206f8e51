/*
 * Serializable holder for one channel entry's display data: direction, image name, type, tag id
 * and name, counts, rank and a face image URL. Every field is read and written through plain
 * accessors except the face URL, whose getter substitutes a fixed fallback image URL.
 */
package com.obrotia.redlips.data.bean.channelbean.bookchannelbean;

import java.io.Serializable;

public class LoginbookChannelBean implements Serializable {

    /**
     * direct : right
     * tick : 7.jpg
     * type : 1
     * tags_id : 123
     * tags_name : nnn
     * cnts : 123
     * c_cnts: 123
     */

    private String direct;
    private String tick;
    private int type;
    private String tags_id;
    private String tags_name;
    private String cnts;
    private String c_cnts;
    private String face_url;

    private String rank;

    /**
     * Given explicitly rather than computed by the JVM, so compatible edits such as adding a field
     * keep it stable; changing the value makes earlier serialized copies fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 24599298136024686L;

    public String getDirect() {
        return direct;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public String getTick() {
        return tick;
    }

    public void setTick(String tick) {
        this.tick = tick;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTags_id() {
        return tags_id;
    }

    public void setTags_id(String tags_id) {
        this.tags_id = tags_id;
    }

    public String getTags_name() {
        return tags_name;
    }

    public void setTags_name(String tags_name) {
        this.tags_name = tags_name;
    }

    public String getFace_url() {
        // Null and the empty string both fall back to the fixed URL, so callers never get a blank
        // face image; the setter stores its argument unchanged, so a stored empty string still
        // reads back as the fallback.
        if(face_url==null || face_url.isEmpty()){
            return "https://i.cdn.example/biaoqing2.png";
        }
        return face_url;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }

    public String getCnts() {
        return cnts;
    }

    public void setCnts(String cnts) {
        this.cnts = cnts;
    }

    public String getC_cnts() {
        return c_cnts;
    }

    public void setC_cnts(String c_cnts) {
        this.c_cnts = c_cnts;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
