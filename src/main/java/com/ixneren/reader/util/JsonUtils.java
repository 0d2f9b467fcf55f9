package com.ixneren.reader.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a key of a JSON object. A missing key, a value of another type or a null object gives
 * the default: "" for strings, 0 for numbers, null for objects and arrays.
 */
public class JsonUtils {

	public static String getString(JSONObject json, String key) {
		return json == null ? "" : json.optString(key);
	}

	public static int getInt(JSONObject json, String key) {
		return json == null ? 0 : json.optInt(key);
	}

	public static long getLong(JSONObject json, String key) {
		return json == null ? 0 : json.optLong(key);
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}
}
