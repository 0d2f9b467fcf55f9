package com.ixneren.readerapi.entity;

/** A book's introduction: the bookVo of the book info answer. */
public class IntroductionBook {
	private String bookId;
	private String bookName;
	private String authorName;
	private String bookImg;
	private String introduction;
}
