package com.obrotia.redlips.data;

import java.io.Serializable;
import java.util.List;

/**
 * type is a String, so compare it as text, for example "1".
 */
public class GoodsType implements Serializable{
    public String type;  // ->>1男、其他 女
    public List<GoodsBean> data; // 商品的list
}
