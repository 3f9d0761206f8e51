/*
 * Serializable channel search result. It holds the id, name, cnts and users_count as strings, plus
 * the creating user, each with a plain getter and setter.
 */
package com.obrotia.redlips.data;

import com.obrotia.redlips.data.bean.channelbean.bookchannelbean.CreateUser;

import java.io.Serializable;

public class SearchChannelBean implements Serializable {
    /**
     * Fixed serialization version; changing it stops earlier serialized instances from being read
     * back.
     */
    private static final long serialVersionUID = 5736515425182541775L;
    private String id;
    private String name;
    private String cnts;
    private CreateUser create_user;
    /**
     * Count kept as a String, as cnts is, so any numeric use needs parsing.
     */
    private String users_count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCnts() {
        return cnts;
    }

    public CreateUser getCreate_user() {
        return create_user;
    }

    public String getUsers_count() {
        return users_count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCnts(String cnts) {
        this.cnts = cnts;
    }

    public void setCreate_user(CreateUser create_user) {
        this.create_user = create_user;
    }

    public void setUsers_count(String users_count) {
        this.users_count = users_count;
    }


}
