package com.ixneren.readerapi.network;

import com.google.gson.Gson;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.utils.ChapterCacheUtil;
import com.ixneren.readerapi.utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * The reader's chapter client. A chapter answer is {"error_code":"0", "data":{id, name, bookId,
 * chapterKey, free, content, preChapter, nextChapter}}, where content is Base64 of the UTF-8 text
 * (ChapterCacheUtil.decodeText) and preChapter/nextChapter are {id, bookId, name, free} or null at
 * the ends; any other error_code carries error_msg.
 */
public class ChapterApi {
	private static final Gson GSON = new Gson();

	private static String fetch(String url) throws IOException {
		return new ConnectUtil(NetworkUtil.getContext()).fetchText(url);
	}

	/** The chapter object of a chapter answer, as JSON text. */
	private static String chapterJson(String json) throws JSONException, ErrorMsgException {
		JSONObject obj = new JSONObject(json);
		if (!"0".equals(obj.optString("error_code"))) {
			throw new ErrorMsgException(obj.optString("error_msg"));
		}
		return obj.getJSONObject("data").toString();
	}

	/**
	 * Fetches the chapter with its content and keeps it in the chapter cache; an empty or "0" id
	 * is the book's first chapter.
	 */
	public static Chapter getChapter(String bookId, String chapterId) throws ErrorMsgException, IOException, JSONException {
		if (chapterId == null || chapterId.isEmpty() || "0".equals(chapterId)) {
			chapterId = fetchVolumes(bookId).get(0).getChapters().get(0).getId();
		}
		String json = chapterJson(fetch(UrlManager.getChapterUrl(chapterId)));
		ChapterCacheUtil.saveChapter(bookId, chapterId, json);
		return GSON.fromJson(json, Chapter.class);
	}

	/** The chapter without its content: name and neighbours. */
	public static Chapter fetchChapterInfo(String bookId, String chapterId) throws ErrorMsgException, IOException, JSONException {
		return GSON.fromJson(chapterJson(fetch(UrlManager.getChapterInfoUrl(bookId, chapterId))), Chapter.class);
	}

	public static List<Volume> fetchVolumes(String bookId) throws ErrorMsgException, IOException, JSONException {
		return VersionParser.parseVolumes(fetch(UrlManager.getVolumeUrl(bookId)));
	}
}
