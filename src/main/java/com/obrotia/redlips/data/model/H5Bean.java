/*
 * Serializable holder of four public strings, img, title, url and content, all null until
 * assigned.
 */
package com.obrotia.redlips.data.model;

import java.io.Serializable;

public class H5Bean implements Serializable{
    public String img;
    public String title;
    public String url;
    public String content;
}
