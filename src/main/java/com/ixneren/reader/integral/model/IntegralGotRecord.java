package com.ixneren.reader.integral.model;

/**
 * Points earned once: for what, when and how many.
 */
public class IntegralGotRecord {
    private String comment;
    private String time;
    private int count;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
