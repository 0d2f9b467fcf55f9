package com.ixneren.reader.integral.model;

/**
 * One gift exchange: the prize, when, the points it cost and its picture.
 */
public class IntegralChangeRecord {
    private String id;
    private String comment;
    private String time;
    private int count;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setPrizeName(String prizeName) {
        this.comment = prizeName;
    }

    public String getTime() {
        return time;
    }

    public void setUpdateTime(String updateTime) {
        this.time = updateTime;
    }

    public int getCount() {
        return count;
    }

    public void setKcIntegral(int kcIntegral) {
        this.count = kcIntegral;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPrizeImg(String prizeImg) {
        this.imageUrl = prizeImg;
    }
}
