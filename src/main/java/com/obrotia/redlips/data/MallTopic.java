package com.obrotia.redlips.data;

import java.io.Serializable;

/**
 * Public fields only. t_id reads 0 when unset.
 */
public class MallTopic implements Serializable{
    public int t_id;
    public String t_image;
    public String t_name;
    public String t_url;
}
