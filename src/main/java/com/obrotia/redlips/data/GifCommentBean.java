package com.obrotia.redlips.data;

public class GifCommentBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
