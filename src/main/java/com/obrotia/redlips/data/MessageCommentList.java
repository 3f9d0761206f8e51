package com.obrotia.redlips.data;

import java.util.List;

public class MessageCommentList {
    private List<CommentBean> result;

    public List<CommentBean> getResult() {
        return result;
    }

    public void setResult(List<CommentBean> result) {
        this.result = result;
    }
}
