/*
 * Serializable picture record; id and picdes start empty, while the other fields start null.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

public class PictureBean implements Serializable {
    public String id = "";
    public String picdes = "";
    public String title;
    public String desc;
    public String icon;
    public String url;
}
