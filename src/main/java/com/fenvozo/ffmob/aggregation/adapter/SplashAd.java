package com.fenvozo.ffmob.aggregation.adapter;

/**
 * 定义闪屏广告查看
 */
public interface SplashAd {

  /**
   * 展示
   */
  void show();
}
