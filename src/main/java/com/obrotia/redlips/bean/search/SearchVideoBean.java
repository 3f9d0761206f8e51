/*
 * A flat holder of one item's fields: ids and counters as ints, text and URLs as Strings, and one
 * float, each behind a plain setter and getter that store and return values unchanged. It does not
 * implement Serializable.
 */
package com.obrotia.redlips.bean.search;

public class SearchVideoBean {

    private int id;

    private String title;

    private String cover_url;

    private String vdesc;

    /**
     * user_id is an int while UserSearch keeps its uid as a String, so comparing the two needs a
     * conversion.
     */
    private int user_id;

    private String icon_url;

    private String nick;

    private String ncover_url;

    /**
     * A float, so it keeps about seven significant digits; a value such as 16f / 9f is stored as
     * about 1.7777778.
     */
    private float ncover_ratio;

    /**
     * comment_count, like and play are ints, so each is capped at 2147483647 and defaults to 0
     * when unset.
     */
    private int comment_count;

    private int like;

    private int play;

    /**
     * An int that defaults to 0; no method here compares or sorts by it.
     */
    private int rank;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setVdesc(String vdesc) {
        this.vdesc = vdesc;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNcover_url(String ncover_url) {
        this.ncover_url = ncover_url;
    }

    public void setNcover_ratio(float ncover_ratio) {
        this.ncover_ratio = ncover_ratio;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getVdesc() {
        return vdesc;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getNick() {
        return nick;
    }

    public String getNcover_url() {
        return ncover_url;
    }

    public float getNcover_ratio() {
        return ncover_ratio;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getLike() {
        return like;
    }

    public int getPlay() {
        return play;
    }

    public int getRank() {
        return rank;
    }
}
