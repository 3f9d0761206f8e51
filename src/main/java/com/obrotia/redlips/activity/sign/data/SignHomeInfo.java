/*
 * Holds sign-in home figures: days signed, lipstick total, current day index and today's
 * lipsticks, plus rules URL, button text and guide entries.
 */
package com.obrotia.redlips.activity.sign.data;

import java.util.List;

public class SignHomeInfo
{

    public int sign_count;        //签到天数
    public int lipstick_total;    //口红总数
    public int sign_index;        //第几天
    public int lipstick_today;    //今日口红
    public String rules_url;
    public String btn_description;
    public String btn_title;

    public List<SignGuilde> guide;

    /**
     * Each guide entry has a target URL and a background image URL.
     */
    public class SignGuilde
    {
        public String url;
        public String bg_img_url;
    }
}
