/*
 * Groups an earnings summary, applications, advertisements, invite bars, friends, an announcement,
 * orders, top members and instalments as public fields of nested types. Every nested type
 * implements Serializable, which Java serialization needs for the whole object graph to be
 * written. None declares serialVersionUID, so adding or renaming fields changes the computed value
 * and previously serialized forms stop deserializing.
 */
package com.obrotia.redlips.data.bean.homebean;

import java.io.Serializable;
import java.util.List;

public class HomeMemberBean implements Serializable {
    public boolean is_member;
    /**
     * Resolves to the nested HomeMemberBean.HomeBean with its earnings strings, not the
     * package-level carousel HomeBean, because the nested name shadows it inside this file.
     */
    public HomeBean home;
    public List<ApplicationsBean> applications;
    public List<AdvertisementsBean> advertisements;
    public List<AdvertisementsBean> advertisements_new;
    public InviteBarBean invite_bar;
    public InviteBarBean invite_bar_new;
    public FriendsBean friends;
    public AnnouncementBean announcement;
    public List<OrdersBean> orders;
    public TopMembersBean top_members;
    public String tip;
    public instalmentsBean instalments;

    /**
     * Starts at -1 rather than 0, so an instance built with new HomeMemberBean() reports -1 until
     * assigned.
     */
    public int member_check_status = -1;
    public String member_check_description;

    public static class HomeBean implements Serializable {
        /**
         * Starts as an empty string while the other strings here start as null.
         */
        public String profit_tip = "";
        public String leijizhuan;
        public String keyongyue;
        public String jinrizhuan;
        public String daidaozhang;
        public String gain_detail_url;
        public String detail_url;
        public String name;
        public String role;
        public String days;
        public String invite_url;
        public String exclusive_privilege;
        public SalesBean sales;
    }

    public static class SalesBean implements Serializable {
        public String tip;
        public String value;
        public String cutoff_time;
    }

    public static class InviteBarBean implements Serializable {
        public String icon; //  原来的图片
        public String icon_new;   //  新的图片
        public String url;
        /**
         * scale starts at -1 here and in AnnouncementBean, but at 0 in AdvertisementsBean.
         */
        public float scale = -1;
    }

    public static class FriendsBean implements Serializable {
        public int member_total_count = 0;  // 好伙伴数量
        public String url;  // 好伙伴列表url
        public int today_member_add = 0; // 今日新增伙伴数量
    }

    public static class AnnouncementBean implements Serializable {
        public String icon;
        public String url;
        public String content;
        public float scale = -1;
    }

    public static class AdvertisementsBean implements Serializable {
        public String icon;
        public String url;
        public float scale;
    }

    public static class ApplicationsBean implements Serializable {

        public String icon;
        public String name;
        public String url;
    }

    public static class OrdersBean implements Serializable {

        public String url;
        public String name;
        public String icon;
        public int count = 0;
    }

    public static class instalmentsBean implements Serializable {
        public String url;
        /**
         * An explicit null is the same as the default for a String field.
         */
        public String fee = null;
    }

    public static class TopMembersBean implements Serializable {
        public String url;
        public List<DataBean> data;

        public static class DataBean implements Serializable {

            public String id;
            public String point_received;
            public String avatar;
            public String nick;

        }
    }
}
