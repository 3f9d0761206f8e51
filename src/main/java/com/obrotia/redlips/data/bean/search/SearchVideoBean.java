/*
 * Holds one video entry: ids, title, cover and icon URLs, a description, a nick, a second cover
 * with a float ratio, a rank, comment, like and play counts, and a jump_url. Each field sits
 * behind a plain getter and setter with no checks, so ints and the ratio read 0 and strings read
 * null until set.
 */
package com.obrotia.redlips.data.bean.search;

public class SearchVideoBean {

    private int id;
    private String title;
    private String cover_url;
    private String vdesc;
    private int user_id;
    private String icon_url;
    private String nick;
    private String ncover_url;
    /**
     * Float rather than int; reads 0.0 until setNcover_ratio runs, so a caller dividing or scaling
     * by it must handle zero.
     */
    private float ncover_ratio;
    private int rank;
    /**
     * comment_count, like and play are ints, so each holds at most 2147483647; they are stored
     * exactly as given, with no range check.
     */
    private int comment_count;
    private int like;
    private int play;
    /**
     * jump_url has its setter and getter at the end of the class; it reads null until setJump_url
     * runs.
     */
    private String jump_url;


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

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
