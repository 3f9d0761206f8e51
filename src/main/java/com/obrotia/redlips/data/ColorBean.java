package com.obrotia.redlips.data;

public class ColorBean {
    public int color;
    public boolean isClick;
}
