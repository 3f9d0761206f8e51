/*
 * Holds a jump URL and a background image URL for one entry.
 */
package com.obrotia.redlips.activity.sign.data;

public class MoreServiceData
{

    public String jump_url;
    public String bg_img_url;
}
