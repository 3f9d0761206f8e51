/*
 * Serializable account and profile record holding login credentials, third-party binding data,
 * profile text, counters and relationship flags. Most fields are private behind plain accessors,
 * but several, such as member, weiboId, redbagCount, openId and sso_users, are public and used
 * directly. The only logic is in getIcon and getIcon_url. Each falls back to the other image field
 * when its own is null or empty, so either field alone is enough to produce an image value.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
    /**
     * Fixed serialization version; changing it makes earlier serialized users unreadable.
     */
    private static final long serialVersionUID = -2508302413608944289L;

    private String token;// 封装 用以访问app接口的字段
    private String uid;// 用户id
    private String prefix;
    private String mobile;// 手机号
    private String email;// 邮箱
    private String password;
    public String   weiboId;//第三方绑定微博时sinaId(或者alipay id)
    public String   weiboFriends;

    public int       third_type;//绑定第三方的类型

    private String talent;
    private String talent_hot;
    private String access_token;//绑定第三方的key
    private int     rank;
    /**
     * is_recommend is a String flag, separate from the boolean recommend and user_has_recommend
     * fields, and each has its own accessors.
     */
    private String is_recommend;
    private String nick;                //昵称  .
    private String sex;
    /**
     * Public field typed by the inner class member, whose name it shares; it is null until
     * assigned.
     */
    public  member  member;
    private String desc;//简述.
    private String local;
    private String geo;
    /**
     * icon and icon_url back each other up through their getters, so only one of them needs a
     * value.
     */
    private String icon;
    private String icon_url;
    private String type;
    /**
     * Starts at 3 for every new instance rather than 0.
     */
    public  int redbagCount = 3;
    public  String red;
    private String tags;
    /**
     * fans is a String here while videos is an int; PersonalFirst keeps both as ints.
     */
    private String fans;
    private int     videos;
    private String collections;
    private String recommend_time;
    private String is_delete;
    private String date_add;
    private String is_index;
    private String background;
    private String index_time;
    private String hashTimes;
    /**
     * These relationship flags default to false until set.
     */
    private boolean      is_attention;
    private boolean      is_attention_me;
    private boolean      recommend;
    private String cart_id;
    private boolean has_register;

    private String register_result;


    /**
     * is_own and is_robot are Strings, not booleans, so their values are compared as text.
     */
    private String is_own;
    private String is_robot;

    private boolean user_has_recommend;// 判断用户是否被推荐到首页

    public boolean isUser_has_recommend() {
        return user_has_recommend;
    }

    public void setUser_has_recommend(boolean user_has_recommend) {
        this.user_has_recommend = user_has_recommend;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHashTimes() {
        return hashTimes;
    }

    public void setHashTimes(String hashTimes) {
        this.hashTimes = hashTimes;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTalent() {
        return talent;
    }

    public void setTalent(String talent) {
        this.talent = talent;
    }

    public String getTalent_hot() {
        return talent_hot;
    }

    public void setTalent_hot(String talent_hot) {
        this.talent_hot = talent_hot;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon_url() {
        // Falls back to icon when icon_url is null or ""; e.g. icon_url "" and icon "a.png" gives
        // "a.png". If both are empty, icon's own value, null or "", is returned.
        if (icon_url == null || icon_url.isEmpty()) {
            return icon;
        } else {
            return icon_url;
        }
    }

    /**
     * Stores the raw value because the fallback only applies on read, so setting "" makes
     * getIcon_url return icon.
     */
    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecommend_time() {
        return recommend_time;
    }

    public void setRecommend_time(String recommend_time) {
        this.recommend_time = recommend_time;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public String getIs_index() {
        return is_index;
    }

    public void setIs_index(String is_index) {
        this.is_index = is_index;
    }

    public String getDate_add() {
        return date_add;
    }

    public void setDate_add(String date_add) {
        this.date_add = date_add;
    }

    public String getIndex_time() {
        return index_time;
    }

    public void setIndex_time(String index_time) {
        this.index_time = index_time;
    }

    public String getIs_own() {
        return is_own;
    }

    public void setIs_own(String is_own) {
        this.is_own = is_own;
    }

    public String getIs_robot() {
        return is_robot;
    }

    public void setIs_robot(String is_robot) {
        this.is_robot = is_robot;
    }

    public String getUid() {
        return uid;
    }

    /**
     * PrivateMsgBean.collectPms builds a User with only setUid, setNick and setIcon_url, so such
     * users keep every other field at its default.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getThird_type() {
        return third_type;
    }

    public void setThird_type(int third_type) {
        this.third_type = third_type;
    }

    /**
     * Non-static inner class, so an instance can only be created through an enclosing User; its
     * fields are public with no accessors.
     */
    public class member implements Serializable {
        public  boolean is_expire;
        public  String  expire_date_str;
        public int id;
    }


    public String getIcon() {
        // Mirror of getIcon_url that returns icon_url when icon is null or empty; e.g. icon null
        // and icon_url "b.png" gives "b.png".
        if (icon == null || icon.isEmpty()) {
            return icon_url;
        } else {
            return icon;
        }
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    private String err;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public int getVideos() {
        return videos;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }

    public String getCollections() {
        return collections;
    }

    public void setCollections(String collections) {
        this.collections = collections;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isIs_attention() {
        return is_attention;
    }

    public void setIs_attention(boolean is_attention) {
        this.is_attention = is_attention;
    }

    public boolean isIs_attention_me() {
        return is_attention_me;
    }

    public void setIs_attention_me(boolean is_attention_me) {
        this.is_attention_me = is_attention_me;
    }

    private String jump_url;

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public boolean isHas_register() {
        return has_register;
    }

    public void setHas_register(boolean has_register) {
        this.has_register = has_register;
    }

    public String getRegister_result() {
        return register_result;
    }

    public void setRegister_result(String register_result) {
        this.register_result = register_result;
    }

    /**
     * Sex codes are kept as strings to match the String sex field, e.g.
     * XHC_FEMALE.equals(user.getSex()).
     */
    public static final  String  XHC_FEMALE   = "2";//女
    public static final  String  XHC_MALE     = "1";//男
    public static final  String  XHC_UNKNOW   = "0";//未知
    /**
     * openId, unionId and sso_users are public with no accessors and are read and written
     * directly.
     */
    public  String  openId;
    public  String  unionId;
    public  List<SSOUSERS> sso_users;

}
