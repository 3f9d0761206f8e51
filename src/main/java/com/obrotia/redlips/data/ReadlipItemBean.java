/*
 * Serializable list item with name, money and lip strings; isSelect starts false.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

public class ReadlipItemBean implements Serializable {
    public String name;
    public String money;
    public String lip;
    public boolean isSelect = false;
}
