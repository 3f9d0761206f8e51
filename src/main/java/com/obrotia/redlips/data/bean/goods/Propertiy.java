/*
 * Option with name and id; starts checked and not clicked.
 */
package com.obrotia.redlips.data.bean.goods;

import java.io.Serializable;

public class Propertiy implements Serializable{

    public String name;
    public boolean isChecked = true;

    public boolean isClicked = false;

    public String id;




}
