package com.obrotia.redlips.api.network.response;

import com.obrotia.redlips.data.bean.PerosnCountBean;

/**
 * 个人积分等计数(user/count_info)
 */
public class PersonalCountBean {
    public int code;
    public PerosnCountBean data;
}
