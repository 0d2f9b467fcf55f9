package com.fenvozo.ffmob.aggregation.adapter;

/**
 * 定义广告标记接口
 */
public interface AdMarker {
}
