package com.fenvozo.ffmob.aggregation.adapter;

/**
 * 定义Banner加载接口
 */
public interface BannerAd {

  /**
   * 加载
   */
  void load();
}
