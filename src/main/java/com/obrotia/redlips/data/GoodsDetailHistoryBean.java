package com.obrotia.redlips.data;

public class GoodsDetailHistoryBean {
    public String nick;
    public String icon_url;
    public String date_add;
}
