/*
 * Carries a book's update summary, with its first and last chapter, a count, a buyout value, a
 * status and a preceding chapter rank, as a Serializable value with plain accessors. With no
 * serialVersionUID declared, Java derives one from the class shape, so adding or removing fields
 * stops older serialized instances from being read.
 */
package com.ixneren.readerapi.entity;

import java.io.Serializable;

public class BookUpdateInfo implements Serializable {
	
    private String lastChapter;

    private int count;

    private int buyout;

    private String status;

    private String firstChapter;

    private String bookId;

    private int preChapterRank;

    
    
    public String getLastChapter() {
		return lastChapter;
	}

	public void setLastChapter(String lastChapter) {
		this.lastChapter = lastChapter;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getBuyout() {
		return buyout;
	}

	public void setBuyout(int buyout) {
		this.buyout = buyout;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFirstChapter() {
		return firstChapter;
	}

	public void setFirstChapter(String firstChapter) {
		this.firstChapter = firstChapter;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public int getPreChapterRank() {
		return preChapterRank;
	}

	public void setPreChapterRank(int preChapterRank) {
		this.preChapterRank = preChapterRank;
	}

	/**
	 * Lists all seven fields with preChapterRank right after buyout; string fields are quoted, so
	 * a null lastChapter prints as lastChapter='null'.
	 */
	@Override
	public String toString() {
		return "BookUpdateInfo{" +
				"lastChapter='" + lastChapter + '\'' +
				", count=" + count +
				", buyout=" + buyout +
				", preChapterRank=" + preChapterRank +
				", status='" + status + '\'' +
				", firstChapter='" + firstChapter + '\'' +
				", bookId='" + bookId + '\'' +
				'}';
	}
}
