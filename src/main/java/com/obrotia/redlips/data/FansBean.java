package com.obrotia.redlips.data;

public class FansBean {
    public String uid;
    public String nick;
    public String icon;
    public String data_add;
    public boolean is_attention;
    public boolean is_attention_me;
}
