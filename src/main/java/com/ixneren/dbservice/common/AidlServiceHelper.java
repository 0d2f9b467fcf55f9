package com.ixneren.dbservice.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Converts DBManager's JSON strings to entities and back (Gson).
 */
public class AidlServiceHelper {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static Object fromJsonByType(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
