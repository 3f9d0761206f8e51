/*
 * Serializable rank entry holding a user id, position, count, nickname and icon URL.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

/**
 * 前N个goodeye
 */
public class Ranks implements Serializable {
    public int uid;
    public int rank;
    public int count;
    public String nick;
    public String icon_url;
}
