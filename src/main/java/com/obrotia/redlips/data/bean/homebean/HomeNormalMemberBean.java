/*
 * Groups tip text, an invite bar, a rights banner, invited nicknames, rights entries with nested
 * item details, icons, buttons, a check status and a button jump url as public fields of nested
 * Serializable types. tip starts as an empty string and member_check_status starts at -1, matching
 * the default in HomeMemberBean.
 */
package com.obrotia.redlips.data.bean.homebean;

import java.io.Serializable;
import java.util.List;

public class HomeNormalMemberBean implements Serializable {
    public String tip = "";
    public InviteBarBean invite_bar;
    public RightsBannerBean rights_banner;
    public List<String> invited_nicks;
    public List<VipRights> rights;
    public List<IconsBean> icons;
    public List<VipReturn> buttons;    // 返点返利
    public int member_check_status = -1;
    public String member_check_description;
    public String btn_jump_url; // "操作按钮跳转的url",

    /**
     * Distinct from HomeMemberBean.InviteBarBean despite sharing its simple name: it has
     * register_jump_url and no icon_new or scale, so the two are not interchangeable.
     */
    public static class InviteBarBean implements Serializable {
        public String icon;
        public String url;
        public String register_jump_url;

    }

    public static class RightsBannerBean implements Serializable {
        public String icon;
        public String jump_url;
        public float scale = -1;
    }

    public static class IconsBean implements Serializable {
        public String text;
        public String img;
        public String btn_text;
    }

    public static class VipRights implements Serializable {
        public String type;
        public String title;
        public String text;
        public String image;   // 图片
        /**
         * scale starts at -1 here and in RightsBannerBean, but at 0 in VipRightInfo.
         */
        public float scale = -1;
        public String jump_url;   // 按钮的跳转url
        public VipRightInfo info;

        public static class VipRightInfo implements Serializable {
            public String image;   //info图片
            public float scale;
            public List<ItemInfo> items;

            /**
             * Prices here are strings, unlike the float prices of goods in HomeListEntity.
             */
            public static class ItemInfo implements Serializable {
                public String g_image;
                public String g_title;
                public String g_name;
                public String g_price_shop;
                public String member_economize;
                public String g_earn_price;    // 返点
                public String jump_url;
            }
        }

    }

    public static class VipReturn implements Serializable {
        public String jump_url; // 跳转连接
        public String title;
        public String icon;
        public String text;

    }
}
