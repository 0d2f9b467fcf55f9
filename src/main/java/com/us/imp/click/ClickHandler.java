/*
 * Turns an ad click into an action chosen by the ad's app show type: handing off to the download
 * helper, opening a url in a browser, launching an installed app, or showing an in-app web page.
 * openTarget makes the choice and returns whether the click counts as opened. handleClick uses
 * that result to decide whether to report a stats event, while performClick opens the target
 * without reporting.
 */
package com.us.imp.click;

import android.content.Context;
import android.text.TextUtils;

import com.us.api.AdDownloadHelper;
import com.us.imp.MaterialLoader;
import com.us.imp.internal.MarketContext;
import com.us.imp.internal.StatsReporter;
import com.us.imp.webview.MarketAppWebActivity;
import com.us.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击事件的响应类。
 */
public final class ClickHandler {

    /**
     * 点击打开网址，打开成功后上报点击
     *
     * @param extra          additonal:附加字串
     * @param additionalData additionalData:附加数据Map
     * @param clickType      clickType:上报类型，为空时上报click；vast_click不上报
     */
    public static void handleClick(Context context,
                                   String pid,
                                   com.us.imp.internal.loader.AdInfo AdInfo,
                                   String extra,
                                   Map<String, String> additionalData,
                                   String clickType,
                                   MaterialLoader.MaterialCallback callback) {
        // Stats are sent only when openTarget returns true; hand-offs to AdDownloadHelper return
        // false and are never reported here.
        boolean open = openTarget(context, pid,AdInfo, clickType, callback);
        if (open) {
            // An empty clickType is reported as "click", "vast_click" is never reported, and any
            // other value is used as the event name.
            if (TextUtils.isEmpty(clickType)) {
                StatsReporter.report("click", AdInfo, pid, extra, additionalData);
            } else if (!"vast_click".equals(clickType)) {
                StatsReporter.report(clickType, AdInfo, pid, extra, additionalData);
            }
        }
    }


    /**
     * Same routing as handleClick, but with no stats report and no callback.
     */
    public static void performClick(Context context, String pid, final com.us.imp.internal.loader.AdInfo adInfo, String clickType) {
        openTarget(context,pid, adInfo, clickType, null);
    }

    private static boolean openTarget(Context context, final String pid, final com.us.imp.internal.loader.AdInfo adInfo,
                                      String cltType, final MaterialLoader.MaterialCallback callback) {
        if (context == null) {
            return false;
        }

        MarketContext marketContext = new MarketContext(context);
        // Type 8 always goes to AdDownloadHelper. The caller's onSkip fires only when that helper
        // calls onStart, and the click is not counted as opened.
        if (adInfo.getAppShowType() == 8) {
            AdDownloadHelper.performAction(context, pid, adInfo, cltType, null, new MaterialLoader.MaterialCallback() {
                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onSkip();
                    }
                }
            });
            return false;
        }
        if (adInfo.getAppShowType() == 256) {
            // Type 256 opens the package url with a fixed browser package name given to
            // AppUtils.openUrl.
            String pkg = "com.ijinshan.browser_fast";
            AppUtils.openUrl(marketContext, adInfo.getPkgUrl(), pkg);
        } else if (adInfo.getAppShowType() == 512) {
            // Type 512 launches the app through its deep link when installed. Otherwise it shows
            // the web url if there is one, or falls back to the download helper without counting
            // the click.
            if (AppUtils.isInstalled(marketContext, adInfo.getPkg())) {
                AppUtils.launchApp(marketContext, adInfo.getPkg(), adInfo.getDeepLink());
            } else {
                if (TextUtils.isEmpty(adInfo.getWebUrl())) {
                    AdDownloadHelper.performAction(context, pid, adInfo, cltType, null, new MaterialLoader.MaterialCallback() {
                        @Override
                        public void onStart() {
                            if (callback != null) {
                                callback.onSkip();
                            }
                        }
                    });
                    return false;
                } else {
                    String title = adInfo.getTitle();
                    // The web page title falls back to the description when the title is empty.
                    if (TextUtils.isEmpty(title)) {
                        title = adInfo.getDesc();
                    }
                    MarketAppWebActivity.launch(marketContext, adInfo.getWebUrl(), title);
                }
            }
        } else {
            String title = adInfo.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = adInfo.getDesc();
            }
            // All other types show the package url in the in-app web activity.
            MarketAppWebActivity.launch(marketContext, adInfo.getPkgUrl(), title);
        }
        // onSkip is called for every branch that reaches here, all of which return true.
        if (callback != null) {
            callback.onSkip();
        }
        return true;
    }

    static HashMap<String, String> clickParams = new HashMap<String, String>();

}
