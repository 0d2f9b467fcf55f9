/*
 * Contract for native feed ads. A caller loads or preloads an ad for a code id and size, and
 * results come back through a FeedAdListener. The caller then binds its own views to that ad in
 * one of four layouts, passing click or lifecycle listeners. In TTFeedsAdManager the bind calls
 * only work after a load or preload.
 */
package com.app.core.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.core.AdManagerBase;
import com.app.core.ViewClickListener;
import com.app.core.ViewLifecycleListener;
import com.app.core.listener.FeedAdListener;

public interface FeedsAdManager extends AdManagerBase {

    void loadFeeds(Activity activity, String codeId, int width, int height, FeedAdListener listener);

    void preloadFeeds(Activity activity, String codeId, int width, int height, FeedAdListener listener);

    void bindContainer(ViewGroup viewGroup, View titleView, View subTitleView, View cover, View icon, View action, ViewClickListener listener);

    void bindFeedsView(Activity activity, View container, View creativeView, ViewGroup viewGroup, ViewClickListener listener);

    void bindViews(View descView, View creativeView, ViewLifecycleListener listener);

    void bindFeedsDetail(Activity activity, View titleView, TextView lookView, TextView expectView, View downloadView, ViewGroup viewGroup, ViewClickListener listener);
}
