/*
 * Base class for ad adapters with default behaviour for every AdapterProvider method except
 * getName, which each subclass must supply. By default init does nothing, isEnabled reports true,
 * and every create method returns null. A subclass overrides only the ad formats it supports, and
 * callers receive null for the rest.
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

public abstract class AbstractAdapterProvider implements AdapterProvider {

  /**
   * 必须重载的方法
   */
  @Override
  public abstract String getName();

  /**
   * Does nothing by default; override it when an adapter needs setup with the Context.
   */
  @Override
  public void init(Context ctx) {
  }

  /**
   * Reports enabled for every subclass that does not override it; nothing in AdapterRegistry
   * checks this flag.
   */
  @Override
  public boolean isEnabled() {
    return true;
  }


  /**
   * This and the other create methods below return null unless overridden, which marks that format
   * as not provided.
   */
  @Override
  public InterstitialAd createInterstitialAd(Activity activity, AdSlotSetting slotSetting, BannerListener2 listener) {
    return null;
  }

  @Override
  public RewardAd createRewardAd(Activity activity, AdSlotSetting slotSetting, InterstitialListener listener) {
    return null;
  }

  @Override
  public BannerAd createBannerAd(Activity activity, ViewGroup container, AdSlotSetting slotSetting, NativeListener2 listener) {
    return null;
  }

  @Override
  public SplashAd createSplashAd(Activity activity, ViewGroup container, AdSlotSetting slotSetting, BannerSlotListener listener) {
    return null;
  }

  @Override
  public NativeAd createNativeAd(Activity activity, AdSlotSetting slotSetting, NativeListener3 listener) {
    return null;
  }

  @Override
  public FeedAd createFeedAd(Activity activity, ViewGroup container, View titleBar, AdSlotSetting slotSetting, FeedListener listener) {
    return null;
  }
}
