/*
 * Holds an entry's image, name, jump type, jump URL and content type.
 */
package com.obrotia.redlips.activity.sign.data;

public class MoreWelfare
{

    public String image;
    public String jump_type;
    public String jump_url;
    public String name;

    public String contentType;

}
