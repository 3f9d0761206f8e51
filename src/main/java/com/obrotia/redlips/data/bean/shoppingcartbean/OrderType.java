package com.obrotia.redlips.data.bean.shoppingcartbean;

public class OrderType {
    private String type;
    private String title;
    private int count;
    private String count_show;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCount_show() {
        return count_show;
    }

    public void setCount_show(String count_show) {
        this.count_show = count_show;
    }
}
