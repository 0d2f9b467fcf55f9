package com.ixneren.dbservice.entity.comment;

import java.util.List;

/**
 * A page of comments with the server's code, message, show status and total count.
 */
public class CommentItem {
    private int code;
    private String message;
    private int showStatus;
    private int count;
    private List<CommentBean> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CommentBean> getData() {
        return data;
    }

    public void setData(List<CommentBean> data) {
        this.data = data;
    }
}
