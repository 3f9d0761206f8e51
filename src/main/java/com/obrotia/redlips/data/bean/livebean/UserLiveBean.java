/*
 * Holds one user's summary of id, nick, fans count, icon address, a recommend flag and a
 * description, each behind a plain getter and setter. Nothing is validated, so unset strings stay
 * null, fans stays 0 and recommend stays false.
 */
package com.obrotia.redlips.data.bean.livebean;

public class UserLiveBean {

    /**
     * A String here, while Live and its UsersEntity keep user ids as int, so comparing them needs
     * a conversion.
     */
    private String id;
    private String nick;
    private int fans;
    private String icon_url;
    /**
     * Its getter is isRecommend, not getRecommend.
     */
    private boolean recommend;
    /**
     * Unlike the other fields, its getter and setter come last in the class, after isRecommend.
     */
    private String desc;

    public void setId(String id) {
        this.id = id;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public int getFans() {
        return fans;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
