package com.obrotia.redlips.data;

import java.io.Serializable;
import java.util.List;

public class GoodsBean implements Serializable {
    public String id;
    public String name;
    public String desc;
    public String img_url;
    public List<GoodsBean> img_urls;
    public String label;
    public String sale_price;
    public String market_price;
    public float pay_price;
    public int storage;
    public int odstatus;
    public int is_allow_buy;
    public String status;
    public String start_time;
    public long now;
    public String order_nums;
    public int plable;
    public int last;
}
