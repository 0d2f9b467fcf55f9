package com.ixneren.readerapi.utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.ixneren.dbservice.common.Constants;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.entity.VolumeListBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * The downloaded chapters: one file a chapter (the chapter's JSON as the server sent it) under
 * the book's folder.
 */
public class ChapterCacheUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static File file(String bookId, String chapterId) {
		return new File(Constants.BOOK_DIR + "/" + bookId, chapterId + ".chapter");
	}

	public static boolean isChapterCached(String bookId, String chapterId) {
		return file(bookId, chapterId).exists();
	}

	public static void saveChapter(String bookId, String chapterId, String json) throws IOException {
		File file = file(bookId, chapterId);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(json.getBytes(UTF8));
		} finally {
			out.close();
		}
	}

	/** The cached chapter, or null. */
	public static Chapter findCachedChapter(String bookId, String chapterId) {
		File file = file(bookId, chapterId);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					data.write(buffer, 0, n);
				}
				return new Gson().fromJson(new String(data.toByteArray(), UTF8), Chapter.class);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The first chapter of the book's cached catalogue, or "". */
	public static String getChapterIdByBook(String bookId) {
		VolumeListBean volumes = (VolumeListBean) CacheHelper.getInstance(NetworkUtil.getContext()).get(bookId);
		if (volumes != null && volumes.getList() != null) {
			for (Volume volume : volumes.getList()) {
				if (volume.getChapters() != null && !volume.getChapters().isEmpty()) {
					return volume.getChapters().get(0).getId();
				}
			}
		}
		return "";
	}

	/** A chapter's text from its content as sent (Base64 of the UTF-8 text). */
	public static String decodeText(String content) {
		return content == null ? "" : new String(Base64.decode(content, Base64.DEFAULT), UTF8);
	}

	/** A chapter's lines from its content as sent; none for no content. */
	public static char[][] decodeContent(String content) {
		return content == null ? new char[0][] : splitToCharArrays(decodeText(content));
	}

	/** The text's lines, each as chars. */
	public static char[][] splitToCharArrays(String content) {
		String[] lines = content.split("\n");
		char[][] result = new char[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			result[i] = lines[i].toCharArray();
		}
		return result;
	}
}
