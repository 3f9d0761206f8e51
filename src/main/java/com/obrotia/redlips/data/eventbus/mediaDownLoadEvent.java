package com.obrotia.redlips.data.eventbus;

public class mediaDownLoadEvent {
    public int type;
    public String fileUrl;
    public String licUrl;
    public boolean isFromActivity;
}
