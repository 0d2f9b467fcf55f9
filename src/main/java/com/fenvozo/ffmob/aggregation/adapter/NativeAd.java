package com.fenvozo.ffmob.aggregation.adapter;

/**
 * 定义原生广告查看
 */
public interface NativeAd {

  /**
   * 加载
   */
  void load();
}
