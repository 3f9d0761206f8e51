package com.obrotia.redlips.data;

public class UserHomeBgBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
