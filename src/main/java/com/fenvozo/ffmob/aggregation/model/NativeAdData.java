/*
 * Read-only view of a native ad's text and image URLs plus hooks to register or unregister a view;
 * ToutiaoNativeAdData implements it.
 */
package com.fenvozo.ffmob.aggregation.model;

import android.view.View;

import java.util.List;

public interface NativeAdData {

    String getAppName();

    String getTitle();

    String getIconUrl();

    String getDescription();

    String getAdTag();

    String getImageUrl();

    String getButtonText();

    List<String> getImageUrls();

    void registerView(View v);

    void unregisterView(View v);
}
