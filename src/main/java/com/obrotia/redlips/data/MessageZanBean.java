/*
 * Holds a name and a date, both set by its only constructor.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

public class MessageZanBean implements Serializable {

    public String name;
    public String date;

    public MessageZanBean(String name,String date){
        this.name = name;
        this.date = date;
    }
}
