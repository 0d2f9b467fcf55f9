package com.ixneren.readerapi.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;

/** The recently read books by book id, oldest first (kept in the object cache). */
public class BookRecentlyInfo implements Serializable {
	private final LinkedHashMap<String, BookRecentlyInfoBean> map = new LinkedHashMap<String, BookRecentlyInfoBean>();

	public LinkedHashMap<String, BookRecentlyInfoBean> getMap() {
		return map;
	}

	public static class BookRecentlyInfoBean implements Serializable {
		private String bookId;
		private String name;
		private String author;
		private String cover;
		private String type;
		private int typeColor;
		private String summary;
		private String words;
		private String status;
		private int haveRead;

		public String getBookId() {
			return bookId;
		}

		public void setBookId(String bookId) {
			this.bookId = bookId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getTypeColor() {
			return typeColor;
		}

		public void setTypeColor(int typeColor) {
			this.typeColor = typeColor;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getWords() {
			return words;
		}

		public void setWords(String words) {
			this.words = words;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/** 1 once the book was read since it was listed. */
		public int isHaveRead() {
			return haveRead;
		}

		public void setHaveRead(int haveRead) {
			this.haveRead = haveRead;
		}
	}
}
