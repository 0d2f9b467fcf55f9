package com.ixneren.readerapi.utils;

import com.google.gson.Gson;

public class JsonUtils {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}
}
