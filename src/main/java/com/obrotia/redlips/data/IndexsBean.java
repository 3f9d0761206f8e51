package com.obrotia.redlips.data;

import java.io.Serializable;

/**
 * date_add is a long. Unset fields stay null or 0.
 */
public class IndexsBean implements Serializable {
    public long date_add;
    public String content;    // 内容
    public int id;
    public String icon;       // 图标
    public String name;
}
