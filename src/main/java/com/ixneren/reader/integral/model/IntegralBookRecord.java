package com.ixneren.reader.integral.model;

/**
 * One book bought with points: its name, price, when, the points paid and its cover.
 */
public class IntegralBookRecord {
    private String bookName;
    private String price;
    private String time;
    private int cost;
    private String coverUrl;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setCreateTime(String createTime) {
        this.time = createTime;
    }

    public int getCost() {
        return cost;
    }

    public void setIntegral(int integral) {
        this.cost = integral;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setBookCover(String bookCover) {
        this.coverUrl = bookCover;
    }
}
