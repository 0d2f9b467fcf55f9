package com.ixneren.readerapi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.readerapi.entity.AdvertisementBean;
import com.ixneren.readerapi.entity.IntroductionBook;
import com.ixneren.readerapi.entity.VolumeBean;
import com.ixneren.readerapi.utils.ChapterCacheUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the content client's JSON answers: a catalogue ({"error_code":"0", "data":[{"name",
 * "chapters":[..]}]}), a chapter (its "data" as ChapterApi reads it), a book's introduction
 * ({"code":"SUCCESS", "data":{"bookVo":{..}}}) and the ad data ({"error_code":"0", "data":[..]}).
 */
public class BookUpdateParser {
	private static final Gson GSON = new Gson();

	public static List<VolumeBean> parseVolumes(String json) throws JSONException {
		return GSON.fromJson(new JSONObject(json).getJSONArray("data").toString(), new TypeToken<List<VolumeBean>>() {
		}.getType());
	}

	/** The chapter's text; a refusal becomes an ErrorMsgException with the server's message. */
	public static String parseChapter(String json) throws JSONException, ErrorMsgException {
		JSONObject obj = new JSONObject(json);
		if (!"0".equals(obj.optString("error_code"))) {
			throw new ErrorMsgException(obj.optString("error_msg"));
		}
		return ChapterCacheUtil.decodeText(obj.getJSONObject("data").optString("content", null));
	}

	/** The introduction, or null when the book is unknown or the answer unreadable. */
	public static IntroductionBook parseIntroduction(Context context, String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject data = obj.optJSONObject("data");
			if (!"SUCCESS".equals(obj.optString("code")) || data == null || !data.has("bookVo")) {
				return null;
			}
			return GSON.fromJson(data.getJSONObject("bookVo").toString(), IntroductionBook.class);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The ad data, or null when the server refused or the answer is unreadable. */
	public static AdvertisementBean parseAdvertisement(Context context, String json) {
		try {
			if (!"0".equals(new JSONObject(json).optString("error_code"))) {
				return null;
			}
			return GSON.fromJson(json, AdvertisementBean.class);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
