/*
 * Public-field holder for one entry: id, content, isCommend flag, type and track_info.
 */
package com.obrotia.redlips.data.bean.search;

public class RelativeWordsBeans1 {

    public String id;
    public String content;
    public boolean isCommend;
    public int type;
    public String track_info;
}
