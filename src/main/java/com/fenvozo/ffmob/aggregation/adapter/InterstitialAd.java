package com.fenvozo.ffmob.aggregation.adapter;

import android.view.View;

import com.fenvozo.ffmob.aggregation.base.listener.BannerListener2;

/**
 * 定义插屏广告查看
 */
public interface InterstitialAd {

  /**
   * 展示
   */
  void show();

  /**
   * 设置监听器
   */
  void setListener(BannerListener2 listener);

  /**
   * 销毁
   */
  void destroy();

  /**
   * 获取用于布局的view
   */
  View getView();
}
