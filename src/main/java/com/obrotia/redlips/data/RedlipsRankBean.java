/*
 * Serializable rank list made of Ranks entries, plus a self value kept as a String.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;
import java.util.List;

//红唇版红人榜
public class RedlipsRankBean implements Serializable {
    public List<Ranks> ranks;
    public String self;
}
