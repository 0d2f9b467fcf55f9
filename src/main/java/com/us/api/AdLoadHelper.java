/*
 * Reports one ad through StatsReporter.report, building a bare AdInfo that carries only the show
 * type, the package name and an empty tag. The two shorter overloads chain into the longest one
 * with null extras, a null token and trace message, and status code 0.
 */
package com.us.api;

import com.us.imp.internal.StatsReporter;
import com.us.imp.internal.loader.AdInfo;

import java.util.Map;

public class AdLoadHelper
{
  public static void loadAd(String adId, String pkgName, int adType, String clickUrl, String playUrl)
  {
    loadAd(adId, pkgName, adType, clickUrl, playUrl, null);
  }
  
  public static void loadAd(String adId, String pkgName, int adType, String clickUrl, String playUrl, Map<String, String> extras)
  {
    loadAd(adId, pkgName, adType, clickUrl, playUrl, extras, null, null, 0);
  }
  
  public static void loadAd(String adId, String pkgName, int adType, String clickUrl, String playUrl, Map<String, String> extras, String token, String traceMsg, int statusCode)
  {
    AdInfo ad = new AdInfo();
    ad.setTag("");
    ad.setAppShowType(adType);
    ad.setPkgName(pkgName);
    StatsReporter.report(adId, ad, clickUrl, playUrl, extras, token, traceMsg, statusCode);
  }
}
