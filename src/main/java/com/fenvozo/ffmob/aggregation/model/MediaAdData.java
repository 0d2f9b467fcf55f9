/*
 * Declares what a GDT native media ad wrapper offers: binding a NativeMediaADData, a MediaView and
 * a MediaListener, reading title, description, icon, image and score fields, and querying and
 * controlling video playback and size.
 */
package com.fenvozo.ffmob.aggregation.model;

import android.content.res.Configuration;
import android.view.View;

import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

public interface MediaAdData {

    void setMediaListener(MediaListener listener);

    void bindMediaView(MediaView mView, boolean preloadVideo);

    boolean bindAdData(NativeMediaADData adData);

    void bindView(View v);

    void unbindView(View v);

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getButtonText();

    List<String> getImageUrls();

    boolean isVideoAd();

    int getVideoWidth();

    int getVideoHeight();

    long getVideoDuration();

    void playVideo();

    void pauseVideo();

    void stopVideo();

    boolean isVideoPlaying();

    int getCurrentTime();

    int getTotalTime();

    void destroyVideo();

    /**
     * Takes the Android Configuration, the type an Activity receives when its configuration
     * changes.
     */
    void onConfigurationChanged(Configuration configuration);

    double getAppScore();

    /**
     * Marked deprecated, so callers compiling against it get a deprecation warning.
     */
    @Deprecated
    boolean isAppAd();

    int getProgress();

    void setVideoMuted(boolean muted);

    int getPatternType();

    void startVideo();

    boolean isVideoLoaded();

    void attachViewAt(int index, View v);
}
