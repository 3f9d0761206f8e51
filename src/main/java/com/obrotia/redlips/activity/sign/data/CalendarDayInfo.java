/*
 * Holds a list of days, each pairing a date string with a gift flag.
 */
package com.obrotia.redlips.activity.sign.data;

import java.util.List;

/*
 *  Description: 每日礼物
 */

public class CalendarDayInfo
{

    public List<DayInfo> list;

    public class DayInfo
    {
        public String date;
        public boolean gift;
    }
}
