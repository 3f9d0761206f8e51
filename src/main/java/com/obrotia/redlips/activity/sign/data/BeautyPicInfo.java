/*
 * Holds a picture record's id and declares plain public-field classes describing how it is shared
 * to each target: a title, content, target URL, icon URL and a share flag apiece. The nested
 * classes are inner, so each instance needs an enclosing BeautyPicInfo instance.
 */
package com.obrotia.redlips.activity.sign.data;

public class BeautyPicInfo
{
    public String id;

    /**
     * Groups one share description per target: Weixin, Pengyouquan, Weibo, QQ and Qzone.
     */
    public class ShareInfo
    {
        public Weixin weixin;
        public Pengyouquan pengyouquan;
        public Weibo weibo;
        public QQ qq;
        public Qzone qqzone;
    }

    public class Weixin
    {
        public String title;
        public String content;
        public String target_url;
        public String icon_url;
        public boolean is_share;
    }

    public class Pengyouquan
    {
        public String title;
        public String content;
        public String target_url;
        public String icon_url;
        public boolean is_share;
    }

    public class Weibo
    {
        public String title;
        public String content;
        public String target_url;
        public String icon_url;
        /**
         * Unlike the other targets, is_share here is a String, so it is read by string comparison
         * rather than as a boolean.
         */
        public String is_share;
    }

    public class QQ
    {
        public String title;
        public String content;
        public String target_url;
        public String icon_url;
        public boolean is_share;
    }

    public class Qzone
    {
        public String title;
        public String content;
        public String target_url;
        public String icon_url;
        public boolean is_share;
    }
}
