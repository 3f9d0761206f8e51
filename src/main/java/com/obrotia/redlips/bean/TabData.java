package com.obrotia.redlips.bean;

import java.io.Serializable;

public class TabData implements Serializable {
    private String id;
    private String name;
    private int type;
    public int tg_id;
    public String tg_name;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
