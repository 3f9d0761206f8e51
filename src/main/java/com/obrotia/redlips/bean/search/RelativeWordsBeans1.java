/*
 * Holds public fields content and id as Strings, plus an int type.
 */
package com.obrotia.redlips.bean.search;

public class RelativeWordsBeans1 {
    public String content;  //关键词
    public String id;
    public int    type;

}
