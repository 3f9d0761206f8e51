/*
 * Holds one exchange product: id, title, image URL, HTML description, status, start time, stock
 * and maximum counts and two prices, with getters and setters that store values unchanged.
 * cur_time is the only public field and has no accessor.
 */
package com.obrotia.redlips.data.bean.exchange;

public class ExchangePro {


    /**
     * p_id : 353
     * p_title : 兑换商品测试
     * p_imgURL : image url
     * p_desc : <div class="p-share s-font3"><h4 class="s-color1">兑换须知</h4> <div><p>1. 用户累计的口红可以在我的口红里查看。</p> <p>2. 用户每个月7号、8号、9号的阅读/点赞行为会产生口红； 其中阅读有效时长为8
     * 小时；点赞指内容类全部点赞按钮，一键点赞按钮和关注人点赞按钮，评论点赞不算。 3. 实物商品的库存是有限的，兑换至收货大概需要1-2个月时间，具体可通过订单跟踪查看。如商品售完或到了兑换截止日期，口红将返回到您的账户。
     * 4. 商品可兑换多个，本期结束后商品将与您的口红一起清空。</p></div> </div>
     * p_status : 1
     * p_exchange_start : 1497190298
     * p_storage : 100
     * p_maxnum : 5
     * p_price_lip : 150
     * p_price_shop : 0
     */

    private int p_id;
    private String p_title;
    private String p_imgURL;
    /**
     * Holds an HTML fragment, as the sample shows, so showing it as plain text would display the
     * markup tags.
     */
    private String p_desc;
    private int p_status;
    /**
     * Stored as long while the counts and prices are int; nothing here compares it with cur_time.
     */
    private long p_exchange_start;
    private int p_storage;
    private int p_maxnum;
    /**
     * Two separate prices with nothing tying them, so a product can carry a nonzero value in
     * either, both or neither.
     */
    private int p_price_lip;
    private int p_price_shop;
    /**
     * Public with no accessor, so it is read and written directly; it stays 0 until assigned.
     */
    public long cur_time;

    public int getP_status() {
        return p_status;
    }

    public void setP_status(int p_status) {
        this.p_status = p_status;
    }

    public int getP_id() {
        return p_id;
    }

    public void setP_id(int p_id) {
        this.p_id = p_id;
    }

    public String getP_title() {
        return p_title;
    }

    public void setP_title(String p_title) {
        this.p_title = p_title;
    }

    public String getP_imgURL() {
        return p_imgURL;
    }

    public void setP_imgURL(String p_imgURL) {
        this.p_imgURL = p_imgURL;
    }

    public String getP_desc() {
        return p_desc;
    }

    public void setP_desc(String p_desc) {
        this.p_desc = p_desc;
    }

    public long getP_exchange_start() {
        return p_exchange_start;
    }

    public void setP_exchange_start(long p_exchange_start) {
        this.p_exchange_start = p_exchange_start;
    }

    public int getP_price_lip() {
        return p_price_lip;
    }

    public void setP_price_lip(int p_price_lip) {
        this.p_price_lip = p_price_lip;
    }

    public int getP_price_shop() {
        return p_price_shop;
    }

    public void setP_price_shop(int p_price_shop) {
        this.p_price_shop = p_price_shop;
    }

    public int getP_storage() {
        return p_storage;
    }

    public void setP_storage(int p_storage) {
        this.p_storage = p_storage;
    }

    public int getP_maxnum() {
        return p_maxnum;
    }

    public void setP_maxnum(int p_maxnum) {
        this.p_maxnum = p_maxnum;
    }
}
