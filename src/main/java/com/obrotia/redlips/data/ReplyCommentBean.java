/*
 * Holds the target uid and pid for a reply; both setters return this so calls chain, e.g. new
 * ReplyCommentBean().setTouid(7).setPid(3).
 */
package com.obrotia.redlips.data;

/**
 * 回复评论的时候的bean
 */
public class ReplyCommentBean {
    private int touid;
    private int pid;

    public int getTouid() {
        return touid;
    }

    public ReplyCommentBean setTouid(int touid) {
        this.touid = touid;
        return this;
    }

    public int getPid() {
        return pid;
    }

    public ReplyCommentBean setPid(int pid) {
        this.pid = pid;
        return this;
    }
}
