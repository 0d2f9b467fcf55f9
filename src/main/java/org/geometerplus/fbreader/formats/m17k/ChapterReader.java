package org.geometerplus.fbreader.formats.m17k;

import com.ixneren.readerapi.entity.Chapter;
import com.ixneren.readerapi.utils.FileUtils;

/** Reads a chapter's body saved by Chapter.saveChapterContent (UTF-8 text); "" when none. */
public class ChapterReader {

	public static String readContent(String bookId, String chapterId) {
		String text = FileUtils.readText(Chapter.getSaveFilePlainTextPath(bookId, chapterId), "UTF-8");
		return text == null ? "" : text;
	}
}
