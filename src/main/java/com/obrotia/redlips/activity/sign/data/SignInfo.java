/*
 * Holds consecutive days, total and today's total, plus rewards, each giving a type, day, amount
 * and description.
 */
package com.obrotia.redlips.activity.sign.data;

import java.util.List;

/*
 *  Description: 签到信息
 */

public class SignInfo
{

    public int series_day;
    public int total;
    public int today_total;
    public List<Reward> promotion_list;

    public class Reward
    {
        public String type;
        public int day;
        public int reward;
        public String desc;
    }
}
