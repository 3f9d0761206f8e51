package com.obrotia.redlips.data;

public class CollectBean {
    public String id;
    public String avatar;
    public String nick;
    public String date_time_str;
}
