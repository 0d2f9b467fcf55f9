package com.ixneren.dbservice.entity.comment;

import com.ixneren.dbservice.entity.AccountData;
import java.io.Serializable;
import java.util.List;

/**
 * One comment as the server sends it.
 */
public class CommentBean implements Serializable {
    private Long commentId;
    private String topicId;
    private String content;
    private String createTime;
    private int thumbupCount;
    private int thumbupStatus;
    private int status;
    private List<String> imgUrls;
    private AccountData user;
    private int top;
    private int essence;

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    /**
     * The key a comment is known by in a thumb-up: its topic ("book_" + the book's id).
     */
    public String getCommentKey() {
        return topicId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getThumbupCount() {
        return thumbupCount;
    }

    public void setThumbupCount(int thumbupCount) {
        this.thumbupCount = thumbupCount;
    }

    public int getThumbupStatus() {
        return thumbupStatus;
    }

    public void setThumbupStatus(int thumbupStatus) {
        this.thumbupStatus = thumbupStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public AccountData getUser() {
        return user;
    }

    public void setUser(AccountData user) {
        this.user = user;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getEssence() {
        return essence;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }
}
