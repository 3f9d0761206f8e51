/*
 * Holds a title and detail, each starting as an empty string rather than null.
 */
package com.obrotia.redlips.data.bean.goods;

import java.io.Serializable;

public class GoodsServiceBean implements Serializable{
    /**
     "g_service": {
         "icon",
         "title",
         "detail"
         }
     */

    public String title = "";
    public String detail = "";



}
