/*
 * Holds an overall total plus per-channel entries for lipsticks.
 */
package com.obrotia.redlips.activity.sign.data;

import java.util.List;

/*
 *  Description: 口红数量
 */

public class LipsNumInfo
{

    public int total;
    public List<TodayLipsItem> list;

    public class TodayLipsItem
    {
        public String jump_address;
        public String type;
        public String desc;
        public int limit;
        public int total;
        /**
         * LipsChannelItem.update reads this: true keeps the item tappable, false grays it out.
         */
        public boolean click;
    }
}
