/*
 * Serializable record for one recommendation: id, name, face url, count, creating user and user
 * count, with one getter and one setter per field. Counts are kept as strings, so any numeric use
 * needs parsing.
 */
package com.obrotia.redlips.data;

import com.obrotia.redlips.data.bean.channelbean.bookchannelbean.CreateUser;

import java.io.Serializable;

public class RecommendBean implements Serializable {
    /**
     * Fixed, so serialized instances still load after compatible changes to the class.
     */
    private static final long serialVersionUID = 5736515425182541775L;

    private String id;
    private String name;
    private String face_url;
    private String count;
    private CreateUser create_user;
    private String users_count;

    /**
     * Static, and returns the same fixed serialization id for every instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CreateUser getCreate_user() {
        return create_user;
    }

    public String getUsers_count() {
        return users_count;
    }

    public String getFace_url() {
        return face_url;
    }

    public String getCount() {
        return count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCreate_user(CreateUser create_user) {
        this.create_user = create_user;
    }

    public void setUsers_count(String users_count) {
        this.users_count = users_count;
    }
}
