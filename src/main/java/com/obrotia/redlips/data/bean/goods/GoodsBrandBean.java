package com.obrotia.redlips.data.bean.goods;

import java.io.Serializable;

/**
 * Every field starts as an empty string or 0, so a brand that was never filled reads empty rather
 * than null. It implements Serializable without a serialVersionUID, so editing the fields changes
 * the generated id.
 */
public class GoodsBrandBean implements Serializable{
    /**
     "brand":
     "brand_name", //品牌名称
     "goods_count", //品牌商品数量
     "brand_icon", //品牌图标
     "jump_url", //跳转链接
     "jump_url_v2"
     */


    public String brand_name = "";
    public int goods_count = 0;
    public String brand_icon= "";
    public String jump_url= "";
    public String jump_url_v2= "";



}
