/*
 * Holds a remark message's name, date, remark, title and intro text, all of which are set through
 * its one constructor.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

public class MessageRemarkBean implements Serializable {

    public String name;
    public String date;
    public String remark;
    public String title;
    public String intro;

    public MessageRemarkBean(String name,String date,String remark,String title,String intro){
        this.name = name;
        this.date = date;
        this.remark = remark;
        this.title = title;
        this.intro = intro;
    }
}
