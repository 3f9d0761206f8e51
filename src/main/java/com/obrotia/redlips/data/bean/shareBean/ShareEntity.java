/*
 * Serializable holder for a share action: a shareType code, ids and titles, one ShareData per
 * target, a platform list, and extra fields only some share types use. All fields are public with
 * no logic, so a sender sets what its type needs and leaves the rest at their defaults.
 */
package com.obrotia.redlips.data.bean.shareBean;

import java.io.Serializable;
import java.util.List;

/**
 * 标准分享数据的实体bean
 */
public class ShareEntity implements Serializable{

    /**
     * 分享的类型
     * 0:视频的分享
     * 1:晒单的分享
     * 2:单独分享图片，标题，网址（分享链接的样式）
     * 3：登录入口的分享 手机登录，qq，微信，微博登录
     * 4：有赞网页的请求分享
     * 5：微信分享的图片有大小的限制所以将他单独处理
     * 6：详见顾问车贴分享，因为各项数据不易抽象进来分类
     * 7：直播之后的分享链接
     */
    public int shareType; //默认为视频的分享
    /**
     * 视频的Id
     */
    public String id = "";

    /**
     * pic或者video的类型
     */
    public boolean picOrVideo = false;

    /**
     * 分享title
     */
    public String shareTitle;

    /**
     * 分享的描述
     */
    public ShareData pengyouquan, weixin, qqzone, weibo, qq;


    /**
     * 平台的数组
     */
    public List<String> platformList;


    //团相关属性是否展示充值的提示
    public boolean isFromeTuan;
    //团相关属性，可限购的最大值，和已达到的团数量之间的差
    public int diffNumTuan = 0;


    //分享二级页面页面专属，链接的图片
    public String posterUrlThemb = "";
    //分享二级页面页面专属，大图链接的图片
    public String postBigUrl = "";
    //分享二级页面页面专属，标题
    public String h5Title = "";

    //推荐用户等出现的role
    public String role;
    //推荐用户等出现的赚取的佣金跟着role出现
    public String earings;

    //当只是分享本地图片校验的时候
    public String localShareImageUrl;

    /**
     * 微信分享
     */
    public String cb = "";
    /**
     * Starts as an empty string, not null, like several String fields here, so readers can compare
     * or append it without a null check.
     */
    public String goodsPrice = "";
    //Goods介绍的大标题
    public String goodsContent = "";

    /**
     * 普通微博的分享的icon
     */
    public String normalWeiboIconUrl = "";


    //商品的抽象类型
    public String bulkbuy_constraint_type;

    /**
     * Serializable too, since serializing a ShareEntity also serializes each non-null ShareData it
     * holds in its five target fields.
     */
    public static class ShareData implements Serializable{
	    public boolean is_share;
        public String desc;
	    public String title;
	    public String content;
	    public String icon_url;
	    public String target_url;
        public String publishTitle;
    }
}
