package com.obrotia.redlips.data;

import java.util.List;

public class SearchUserBean {
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
