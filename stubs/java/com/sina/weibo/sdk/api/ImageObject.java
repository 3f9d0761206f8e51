// Stand-in for the Sina Weibo SDK (not served): the image part of a Weibo share.
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;
}
