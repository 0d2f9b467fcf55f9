// Stand-in for the Pangle (Toutiao) ad SDK's feed ad: a native ad with no video.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTFeedAd extends TTNativeAd {

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);
    }

    TTFeedAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    /** The video view of a video ad; these ads have none. */
    public View getAdView() {
        return null;
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }
}
