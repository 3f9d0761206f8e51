package com.obrotia.redlips.data;

import java.io.Serializable;

public class BaoYou implements Serializable {
    public String icon;
    public String text;
}
