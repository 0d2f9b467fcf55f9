/*
 * Ready and failure callbacks that BannerView2 invokes from web view events.
 */
package com.fenvozo.ffmob.banner;

public interface BannerListener2 {

  void onAdReady();

  void onAdFail();
}
