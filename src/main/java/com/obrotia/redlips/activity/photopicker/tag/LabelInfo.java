package com.obrotia.redlips.activity.photopicker.tag;

import java.io.Serializable;

/**
 * 标签内容：title1Text款式/地点、title2Text品牌、title3Text价格，inputNText为各自的后缀(如"元")；
 * pcX/pcY为标签点占图片宽高的比例，pxX/pxY为标签点的像素坐标
 */
public class LabelInfo implements Serializable {
    public String title1Text;
    public String title2Text;
    public String title3Text;
    public String input1Text;
    public String input2Text;
    public String input3Text;
    public float pcX;
    public float pcY;
    public float pxX;
    public float pxY;
}
