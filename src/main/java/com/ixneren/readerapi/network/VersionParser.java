package com.ixneren.readerapi.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.entity.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the version check ({"code":0, "isUpdate":..}, else the server's "msg") and a book's
 * catalogue ({"error_code":"0", "data":[{"name", "chapters":[..]}]}, else "error_msg").
 * A refusal becomes an ErrorMsgException with the server's message.
 */
public class VersionParser {
	private static final Gson GSON = new Gson();

	/** No answer (null) gives null. */
	public static VersionInfo parseVersionInfo(String json) throws JSONException, ErrorMsgException {
		if (json == null) {
			return null;
		}
		JSONObject obj = new JSONObject(json);
		if (obj.optInt("code", -1) != 0) {
			throw new ErrorMsgException(obj.optString("msg"));
		}
		return GSON.fromJson(json, VersionInfo.class);
	}

	public static List<Volume> parseVolumes(String json) throws JSONException, ErrorMsgException {
		JSONObject obj = new JSONObject(json);
		if (!"0".equals(obj.optString("error_code"))) {
			throw new ErrorMsgException(obj.optString("error_msg"));
		}
		return GSON.fromJson(obj.getJSONArray("data").toString(), new TypeToken<List<Volume>>() {
		}.getType());
	}
}
