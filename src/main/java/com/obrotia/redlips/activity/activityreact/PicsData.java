/*
 * Serializable holder of one picture's id, image, description and sharebuy id.
 */
package com.obrotia.redlips.activity.activityreact;

import java.io.Serializable;

public class PicsData implements Serializable {
    public String id;
    public String image;
    public String desc;
    public String sharebuy_id;
}
