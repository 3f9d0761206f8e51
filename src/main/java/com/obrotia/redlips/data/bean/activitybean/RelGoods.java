/*
 * Serializable record of a good's title, id, jump URL and tracking data.
 */
package com.obrotia.redlips.data.bean.activitybean;

import java.io.Serializable;

public class RelGoods implements Serializable{
    public String g_title;
    public String g_id;
    public String jump_url;
    public String track_info; // 埋点数据
}
