package com.ixneren.readerapi.entity;

/** One chapter's body as the multi-chapter download sends it (the UTF-8 text). */
public class ChapterContentV220 {
	private String bookId;
	private String chapterId;
	private byte[] contents;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public byte[] getContents() {
		return contents;
	}

	public void setContents(byte[] contents) {
		this.contents = contents;
	}
}
