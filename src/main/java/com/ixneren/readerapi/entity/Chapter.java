package com.ixneren.readerapi.entity;

import com.ixneren.dbservice.common.Constants;
import com.ixneren.readerapi.utils.FileUtils;

/**
 * A chapter of a book's catalogue (the reader's chapter), with the plain-text store of the
 * chapters' bodies fetched by ContentService: one file a chapter, BOOK_DIR/bookId/chapterId.txt.
 */
public class Chapter extends com.ixneren.dbservice.entity.Chapter {

	public static String getSaveFilePlainTextPath(String bookId, String chapterId) {
		return Constants.BOOK_DIR + "/" + bookId + "/" + chapterId + ".txt";
	}

	public static void saveChapterContent(ChapterContentV220 content) {
		FileUtils.writeBytes(getSaveFilePlainTextPath(content.getBookId(), content.getChapterId()), content.getContents());
	}

	public static boolean hasDownload(String bookId, String chapterId) {
		return FileUtils.exists(getSaveFilePlainTextPath(bookId, chapterId));
	}
}
