package com.obrotia.redlips.data;

import com.obrotia.redlips.data.bean.goods.ShopingBean;
import java.util.List;

public class AccountBean {
    public AddressBean address;
    public CouponsBean coupons;
    public int c_count;
    public boolean is_show_coupons;
    public boolean coupons_use_desc_status;
    public String coupons_use_desc;
    public String verifyPrompt;
    public double postage;
    public String tariff;
    public float total;
    public String total_price;
    public List<ShopingBean> shoping;
    public boolean show_custom_treaty;
    public String share_promote;
    public MemberInfoBean member_info;
    public NoVipFanLi temptation_info;

    public static class MemberInfoBean {
        public double blnc;
        public double cash_back;
    }

    public static class NoVipFanLi {
        public double save;
        public String register_jump_url;
    }
}
