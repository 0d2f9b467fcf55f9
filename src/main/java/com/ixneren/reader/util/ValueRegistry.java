/*
 * Keeps int values under string keys in one static ArrayMap shared by the whole process.
 */
package com.ixneren.reader.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

/**
 * 一个值存取类
 */
public class ValueRegistry {

    public static ArrayMap<String, Integer> valueMap = new ArrayMap<>();

    /**
     * 存入<b>valueMap</b>一个值，key为空时忽略
     */
    public static void putValue(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            valueMap.put(key, value);
        }
    }

    /**
     * 根据key获取对应值，key为空时返回-1
     */
    public static Integer getValue(String key) {
        // An empty key gives -1, while an unknown key gives null from the map.
        if (TextUtils.isEmpty(key)) {
            return -1;
        } else {
            return valueMap.get(key);
        }
    }
}
