/*
 * Feed-ad backend that sends every call to one shared helper. loadFeeds and preloadFeeds create
 * the helper on first use and start a load. The four bind methods then hand the app's views and
 * listeners to it. Binding must come after a load or preload, because the bind methods use the
 * helper without a null check.
 */
package com.ixretra.ttadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.core.ViewClickListener;
import com.app.core.ViewLifecycleListener;
import com.app.core.listener.FeedAdListener;
import com.app.core.manager.FeedsAdManager;
import com.ixretra.ttadsdk.adUtil.AdFeedsShowTTUtil;

public class TTFeedsAdManager implements FeedsAdManager {

    /**
     * Null until the first loadFeeds or preloadFeeds call; public, so code outside this class can
     * read or replace it.
     */
    public AdFeedsShowTTUtil feedsUtil;

    @Override
    public void loadFeeds(Activity activity, String codeId, int width, int height, FeedAdListener listener) {
        if(feedsUtil == null){
            feedsUtil = new AdFeedsShowTTUtil();
        }
        feedsUtil.loadFeedAd(activity,codeId,width,height, listener);
    }

    @Override
    public void preloadFeeds(Activity activity, String codeId, int width, int height, FeedAdListener listener) {
        if(feedsUtil == null){
            feedsUtil = new AdFeedsShowTTUtil();
        }
        // Preloading goes through the helper's loadBannerAd, not loadFeedAd, while reusing the
        // same helper as loadFeeds.
        feedsUtil.loadBannerAd(activity,codeId,width,height, listener);
    }

    @Override
    public void bindContainer(ViewGroup viewGroup, View titleView, View subTitleView, View cover, View icon, View action, ViewClickListener listener) {
        // Throws NullPointerException if neither load method has run yet; the same holds for every
        // bind method below.
        feedsUtil.bindFeedAdViews(viewGroup,titleView,subTitleView,cover,icon,action, listener);
    }

    @Override
    public void bindFeedsView(Activity activity, View container, View creativeView, ViewGroup viewGroup, ViewClickListener listener) {
        // The helper gets viewGroup, creativeView, container, which is the reverse of this
        // method's container, creativeView, viewGroup order.
        feedsUtil.bindFeedAdIconViews(activity,viewGroup,creativeView,container, listener);
    }

    @Override
    public void bindViews(View descView, View creativeView, ViewLifecycleListener listener) {
        feedsUtil.bindBannerAdViews(descView,creativeView, listener);
    }

    @Override
    public void bindFeedsDetail(Activity activity, View titleView, TextView lookView, TextView expectView, View downloadView, ViewGroup viewGroup, ViewClickListener listener) {
        feedsUtil.bindFeedAdTextViews(activity,titleView,lookView,expectView,downloadView,viewGroup, listener);
    }
}
