/*
 * Holds one page of picture records: a cursor string, whether today's daily picture exists, the
 * registered-day count and the list of entries.
 */
package com.obrotia.redlips.activity.sign.data;

import java.util.List;

public class SignTrack
{

    public String cursor;
    public boolean is_dailypic_today;
    public int user_register_day_count;
    public List<SelfPicInfo> data;

    public class SelfPicInfo
    {
        public String decp;
        public boolean can_be_deleted;
        public String create_date;
        public String img_url;
        public String qr_url;
        public String id;
        public String uid;
        /**
         * create_time is a long number, while create_date is a separate string form.
         */
        public long create_time;
        public String complex_img_url;
    }
}
