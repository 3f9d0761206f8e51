/*
 * Holds one message entry's tag, category, date and title, each set once through its single
 * constructor.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

public class MessageBean implements Serializable {


    public int tag;
    public String category;
    public String date;
    public String title;


    public MessageBean(int tag,String category,String date,String title){
        this.tag = tag;
        this.category = category;
        this.date = date;
        this.title = title;

    }
}
