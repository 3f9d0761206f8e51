/*
 * Wraps one list item with a tick string, an int type and two payload references, a MainShareList
 * share and a VideoBean video. No code here checks type or keeps share and video exclusive. Any of
 * them may be null, and callers decide which payload to read.
 */
package com.obrotia.redlips.bean.sharebuy;

import com.obrotia.redlips.data.VideoBean;

public class ShareBuyListBean {

    /**
     * tick : 1469621631
     * type : 1
     * video : {}
     */

    private String tick;
    private int type;
    private MainShareList share;
    private VideoBean video;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTick() {
        return tick;
    }

    public void setTick(String tick) {
        this.tick = tick;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public MainShareList getShare() {
        return share;
    }

    public void setShare(MainShareList share) {
        this.share = share;
    }


}
