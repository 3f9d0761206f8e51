/*
 * Serializable tag record whose name can arrive under either name or tags_name. The two name
 * getters fall back on each other, so one filled field answers both, and they return null only
 * when both are null. getFace_url substitutes a fixed default image URL when none is set.
 */
package com.obrotia.redlips.bean.channelbean.bookchannelbean;

import java.io.Serializable;

public class BookChannelBean implements Serializable {

	private static final long serialVersionUID = -157602975354142763L;
	/**
     * id	标签id
     * name	标签名
     * face_url	标签头像
     * create_user	创建者信息
     * users_count	数量
     */
    private String id;
    private String name;
    private String face_url;
    private CreateUser create_user;
    private String users_count;

    /**
     * tags_id	"标签id
     * tags_name"	标签名
     */
    private String tags_id;
    private String tags_name;
    
    private String cnts;
    private String c_cnts;

    public BookChannelBean() {
    	
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Prefers name; e.g. name null and tags_name "A" returns "A".
     */
    public String getName() {
        return name != null ? name : tags_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * On null or empty, the default URL is written into the field itself, so later reads and
     * serialization see the default instead of the original empty value.
     */
    public String getFace_url() {
        if (face_url == null || face_url.isEmpty()) {
            face_url = "http://i.obrotia.com/biaoqing0.png";
        }
        return face_url;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }

    public CreateUser getCreate_user() {
        return create_user;
    }

    public void setCreate_user(CreateUser create_user) {
        this.create_user = create_user;
    }

    public String getUsers_count() {
        return users_count;
    }

    public void setUsers_count(String users_count) {
        this.users_count = users_count;
    }

    public String getTags_id() {
        return tags_id;
    }

    public void setTags_id(String tags_id) {
        this.tags_id = tags_id;
    }

    public String getTags_name() {
        // Mirror of getName: prefers tags_name, otherwise name.
        return tags_name != null ? tags_name : name;
    }

    public void setTags_name(String tags_name) {
        this.tags_name = tags_name;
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
