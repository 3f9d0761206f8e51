/*
 * Serializable holder for a list of RedlipsDetail entries.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;
import java.util.List;

public class RedlipsDetailBean implements Serializable {
    public List<RedlipsDetail> details;
}
