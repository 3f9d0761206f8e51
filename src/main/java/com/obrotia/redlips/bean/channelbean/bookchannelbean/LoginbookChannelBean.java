/*
 * Serializable tag record for a logged-in channel list, holding tick, type, tag id and name, two
 * count strings and an icon URL, with a default icon when none is set.
 */
package com.obrotia.redlips.bean.channelbean.bookchannelbean;

import java.io.Serializable;

public class LoginbookChannelBean implements Serializable {

	private static final long serialVersionUID = 24599298136024686L;
    private String tick;
    private int type;

    /**
     * tags_id	"标签id
     * tags_name"	标签名
     */
    private String tags_id;
    private String tags_name;
    private String face_url;
    private String cnts;
    private String c_cnts;
    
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

    public LoginbookChannelBean() {
    	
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

    /**
     * Returns a fixed default URL on null or empty without storing it, so the field still holds
     * the original null or empty value. BookChannelBean.getFace_url differs here, because it
     * writes the default back.
     */
    public String getFace_url() {
        if (face_url == null || face_url.isEmpty())
            return "http://i.obrotia.com/biaoqing2.png";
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
}
