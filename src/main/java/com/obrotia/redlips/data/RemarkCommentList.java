package com.obrotia.redlips.data;

import java.util.List;

public class RemarkCommentList {
    private String count;
    private List<CommentBean> comments;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }
}
