/*
 * Reward ad contract returned by createRewardAd: set a listener, load, show and destroy.
 */
package com.fenvozo.ffmob.aggregation.adapter;

import com.fenvozo.ffmob.aggregation.base.listener.InterstitialListener;

public interface RewardAd {

  /**
   * 显示激励视频
   */
  void show();

  /**
   * 设置监听器
   */
  void setListener(InterstitialListener listener);

  /**
   * 加载数据
   */
  void load();

  /**
   * 销毁激励视频
   */
  void destroy();
}
