/*
 * Adds nick, title, icon and cover URLs and an int vid to MessageBaseBean.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

public class MessageRemarkBeanNew extends MessageBaseBean implements Serializable {

    public String nick;
    public String title;
    public String icon_url;
    public String cover_url;
    public int vid;

}
