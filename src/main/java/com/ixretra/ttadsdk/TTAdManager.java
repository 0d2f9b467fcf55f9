/*
 * Ad-SDK backend for the slot-based AdManager. init configures the SDK. showAd picks a helper by
 * the slot's runtime class and forwards the slot, its code id and the callback. Helpers are built
 * on first use and kept in fields, except the splash helper, which is rebuilt for every
 * SpreadSlot. The insert-ad methods only act once an InsertSlot has been shown.
 */
package com.ixretra.ttadsdk;

import android.content.Context;

import com.app.core.AdCallback;
import com.app.core.listener.BannerAdListener;
import com.app.core.listener.InsertAdListener;
import com.app.core.listener.SpreadAdListener;
import com.app.core.manager.AdManager;
import com.app.core.model.slot.BannerSlot;
import com.app.core.model.slot.ChapterEndSlot;
import com.app.core.model.slot.InsertSlot;
import com.app.core.model.slot.SpreadSlot;
import com.app.core.model.slot.TextBannerSlot;
import com.ixretra.ttadsdk.adUtil.AdBannerShowTTUtil;
import com.ixretra.ttadsdk.adUtil.AdChapterEndTTUtil;
import com.ixretra.ttadsdk.adUtil.AdInsertShowTTUtil;
import com.ixretra.ttadsdk.adUtil.AdSpreadShowTTUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManager implements AdManager {
    /**
     * Each helper field stays null until showAd first gets a matching slot, and is reused after
     * that.
     */
    private AdBannerShowTTUtil bannerUtil;
    private AdInsertShowTTUtil insertUtil;
    private AdChapterEndTTUtil chapterEndUtil;
    private AdSpreadShowTTUtil spreadUtil;

    @Override
    public void init(Context context, String appId) {
        // Each call builds a fresh config and a fresh download listener, taking the app name from
        // string resources.
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId)
                .appName(context.getString(R.string.app_name))
                .useTextureView(true)
                .titleBarTheme(1)
                .allowShowNotify(true) // 是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .globalDownloadListener(new AppDownloadStatusListener(context)) // 设置下载状态的全局监听
                .directDownloadNetworkType(4)
                .supportMultiProcess(true) // 是否支持多进程，true支持
                .build());
    }

    @Override
    public void showAd(Object slot, AdCallback callback) {
        // The slot classes are siblings under AdSlot2, so branch order does not change which one
        // matches. Null or any other type matches none, and the call does nothing.
        if (slot instanceof BannerSlot) {
            BannerSlot bannerSlot = (BannerSlot) slot;
            if(bannerUtil == null){
                bannerUtil = new AdBannerShowTTUtil();
            }
            // The callback is cast to the listener type the helper needs. An AdCallback of another
            // type throws ClassCastException, while null passes through as null.
            bannerUtil.loadBannerAd(bannerSlot,bannerSlot.getCodeId(), (BannerAdListener) callback);
        }else if(slot instanceof TextBannerSlot){
            TextBannerSlot textBannerSlot = (TextBannerSlot) slot;
            if(bannerUtil == null){
                bannerUtil = new AdBannerShowTTUtil();
            }
            bannerUtil.loadFeedAd(textBannerSlot,textBannerSlot.getCodeId(), (BannerAdListener) callback);
        }else if(slot instanceof InsertSlot){
            InsertSlot insertSlot = (InsertSlot) slot;
            if(insertUtil == null){
                insertUtil = new AdInsertShowTTUtil();
            }
            insertUtil.loadAd(insertSlot,insertSlot.getCodeId(), (InsertAdListener) callback);
        }else if(slot instanceof ChapterEndSlot){
            ChapterEndSlot chapterEndSlot = (ChapterEndSlot) slot;
            if(chapterEndUtil == null){
                chapterEndUtil = new AdChapterEndTTUtil();
            }
            // Chapter-end ads report through InsertAdListener, the same listener type used for
            // insert ads.
            chapterEndUtil.loadFeedAd(chapterEndSlot,chapterEndSlot.getCodeId(), (InsertAdListener) callback);
        }else if(slot instanceof SpreadSlot){
            SpreadSlot spreadSlot = (SpreadSlot) slot;
            // Built for each SpreadSlot: each splash screen (launch and tail) has its own activity
            // and containers.
            spreadUtil = new AdSpreadShowTTUtil(spreadSlot.getActivity(),spreadSlot.getContainer(),spreadSlot.getSubContainer(),
                    spreadSlot.getWidth(),spreadSlot.getHeight());
            spreadUtil.showSplashAd(spreadSlot.getCodeId(),spreadSlot.getDelay(), (SpreadAdListener) callback);
        }
    }

    @Override
    public void showInsertAd() {
        // Does nothing until an InsertSlot has created insertUtil; after that it calls that
        // helper's release.
        if(insertUtil != null){
            insertUtil.release();
        }
    }

    @Override
    public boolean isInsertAdReady() {
        // False until an InsertSlot has been shown; after that it returns the helper's isVideoAd
        // answer.
        return insertUtil != null ? insertUtil.isVideoAd() : false;
    }

    @Override
    public void release() {

    }
}
