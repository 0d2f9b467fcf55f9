package com.ixneren.dbservice.entity;

import java.io.Serializable;

// Placeholder (network helper): the reader's chapter as ChapterApi parses it (Gson, these field
// names) and ChapterCacheUtil keeps it (Serializable, as CacheHelper stores catalogues of them).
// Its owner writes the rest.
public class Chapter implements Serializable {
	private String id;
	private String name;
	private String bookId;
	private Chapter preChapter;
	private Chapter nextChapter;
	private String chapterKey;
	private String content;
	private int free;

	public String getId() {
		return id;
	}

	public String getBookId() {
		return bookId;
	}

	public String getContent() {
		return content;
	}
}
