// Stand-in for the Pangle (Toutiao) ad SDK's loader: each load answers on the main thread with plain
// local ads for the slot (adstandin.PlainAd), or with an error when the slot has no id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import adstandin.PlainAd;

public class TTAdNative {

    /** The error a load without a slot id answers with. */
    public static final int NO_SLOT = 40006;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    private static boolean fails(final AdSlot slot, final ErrorSink sink) {
        if (slot != null && !TextUtils.isEmpty(slot.getCodeId())) {
            return false;
        }
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                sink.onError(NO_SLOT, "no slot id");
            }
        });
        return true;
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        if (fails(slot, listener::onError)) {
            return;
        }
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context, new TTFeedAd(context, slot)));
            }
        });
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        if (fails(slot, listener::onError)) {
            return;
        }
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerAdLoad(new TTBannerAd(context, new TTFeedAd(context, slot)));
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        if (fails(slot, listener::onError)) {
            return;
        }
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new TTFeedAd(context, slot));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        if (fails(slot, listener::onError)) {
            return;
        }
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        if (fails(slot, listener::onError)) {
            return;
        }
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }
}
