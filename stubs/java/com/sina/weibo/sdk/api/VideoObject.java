// Stand-in for the Sina Weibo SDK (not served): the video part of a Weibo share.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
