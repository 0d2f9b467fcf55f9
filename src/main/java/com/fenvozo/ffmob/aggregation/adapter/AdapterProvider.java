/*
 * Sets the contract each ad adapter fulfils: a name, an init hook, an enabled flag and one factory
 * method per ad format. Each factory takes the hosting Activity, an AdSlotSetting and a listener
 * for that format, and banner, splash and feed formats also take a container view. The name is the
 * key under which AdapterRegistry stores and looks up a provider.
 */
package com.fenvozo.ffmob.aggregation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvozo.ffmob.aggregation.base.AdSlotSetting;
import com.fenvozo.ffmob.aggregation.base.listener.BannerListener2;
import com.fenvozo.ffmob.aggregation.base.listener.BannerSlotListener;
import com.fenvozo.ffmob.aggregation.base.listener.FeedListener;
import com.fenvozo.ffmob.aggregation.base.listener.InterstitialListener;
import com.fenvozo.ffmob.aggregation.base.listener.NativeListener2;
import com.fenvozo.ffmob.aggregation.base.listener.NativeListener3;

/**
 * getName should be unique across providers, because AdapterRegistry keeps the first provider
 * registered under a name and ignores any later one.
 */
public interface AdapterProvider {

  /**
   * 适配器名字，用于区分不同的适配器
   */
  String getName();


  /**
   * 可以放一些初始化操作
   */
  void init(Context context);

  /**
   * 是否可用的
   */
  boolean isEnabled();


  /**
   * 创建插屏广告
   */
  InterstitialAd createInterstitialAd( Activity activity,  AdSlotSetting slotSetting, BannerListener2 listener);

  /**
   * 创建激励视频广告
   */
  RewardAd createRewardAd( Activity activity,  AdSlotSetting slotSetting,  InterstitialListener listener);

  /**
   * 创建Banner广告
   */
  BannerAd createBannerAd(Activity activity, ViewGroup container, AdSlotSetting slotSetting, NativeListener2 listener);

  /**
   * 创建splash广告
   */
  SplashAd createSplashAd(Activity activity, ViewGroup container, AdSlotSetting slotSetting, BannerSlotListener listener);

  /**
   * 创建原生广告
   */
  NativeAd createNativeAd(Activity activity, AdSlotSetting slotSetting,NativeListener3 listener);

  /**
   * 创建信息流广告
   */
  FeedAd createFeedAd(Activity activity, ViewGroup container, View titleBar, AdSlotSetting slotSetting, FeedListener listener);
}
