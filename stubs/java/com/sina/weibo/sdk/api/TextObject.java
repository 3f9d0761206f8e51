// Stand-in for the Sina Weibo SDK (not served): the text part of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
