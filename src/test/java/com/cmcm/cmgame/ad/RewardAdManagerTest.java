package com.cmcm.cmgame.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.us.api.AdSdk;
import com.us.api.CachedAd;
import com.us.api.Const;
import com.us.imp.IncentiveVideoPlayActivity;
import com.us.imp.cache.CacheLoader;
import com.us.imp.cache.DiskCache;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {

    @Test
    public void aSceneShowsTheVideoPreloadedForItsPosIdOnce() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            Const.BASE_URL = "http://127.0.0.1:" + server.port() + "/us/";
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ShadowStatFs.registerStats(activity.getCacheDir(), 1000, 1000, 1000);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
            // The SDK's caches keep their folders for the process: this test's app has folders of its own.
            DiskCache.initialized = false;
            Field media = CacheLoader.class.getDeclaredField("diskCache");
            media.setAccessible(true);
            media.set(null, new com.us.imp.lru.DiskCache());
            AdSdk.initWithPublisherId(activity, "pub-1", true, false);
            CachedAd.AdCallback callback = new CachedAd.AdCallback() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(String error) {
                }
            };
            RewardAdManager manager = RewardAdManager.Companion.getOrCreateInstance();

            manager.preloadAd(activity, "game_over", false, "reward_video", callback);
            Field ads = RewardAdManager.class.getDeclaredField("adMap");
            ads.setAccessible(true);
            CachedAd ad = ((Map<String, CachedAd>) ads.get(manager)).get("game_over");
            for (int i = 0; i < 300 && !ad.isReady(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertTrue(manager.showAd("game_over"));
            assertEquals(IncentiveVideoPlayActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertFalse(manager.showAd("game_over"));
            assertFalse(manager.showAd("other_scene"));
        } finally {
            server.stop();
        }
    }
}
