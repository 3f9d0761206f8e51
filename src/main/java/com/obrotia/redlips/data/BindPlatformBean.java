package com.obrotia.redlips.data;

public class BindPlatformBean {
    public String source;
    public String open_id;
}
