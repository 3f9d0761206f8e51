package com.obrotia.redlips.data;

import java.io.Serializable;

/**
 * mobile is a String, so leading zeros and formatting are kept. id reads 0 when unset.
 */
public class OrderAddress implements Serializable {
    public int id;           // 地址的id
    public String receiver;  // 收货人
    public String provice;   // 省
    public String city;      // 城市
    public String area;      // 区域
    public String detail;    // 详细地址
    public String mobile;    // 手机号
}
