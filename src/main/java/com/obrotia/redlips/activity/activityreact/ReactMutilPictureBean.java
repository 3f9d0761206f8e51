/*
 * Serializable data for a multi-picture post, all in public fields: the post's text fields and its
 * list of PicsData, a share image and link, the author's details, and the like, comment and attach
 * state.
 */
package com.obrotia.redlips.activity.activityreact;

import java.io.Serializable;
import java.util.List;

public class ReactMutilPictureBean implements Serializable {
    public String id;
    public String title;
    public String summary;
    public String desc;
    public List<PicsData>  pics;

    public static class Share implements Serializable{
        public String image;
        public String link;
    }

    public Share share;
    public String userid;
    public String username;
    public String avatar;
    public String userdesc;
    public String create_time;
    public String like;
    public int is_like;
    public String comment;
    public boolean is_attach;
    public String imageURL;

}
