package com.us.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.us.imp.IncentiveVideoPlayActivity;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CachedAdTest {

    @Test
    public void loadsTheServedVideoAndPlaysItToItsEndInTheIncentiveScreen() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            Const.BASE_URL = "http://127.0.0.1:" + server.port() + "/us/";
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ShadowStatFs.registerStats(activity.getCacheDir(), 1000, 1000, 1000);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
            AdSdk.initWithPublisherId(activity, "pub-1", true, false);
            List<Object> shown = new ArrayList<>();
            AdSdk.setReportListener((WebViewCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebViewCallback.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onShown")) shown.add(args[0]);
                        return null;
                    }));
            List<String> results = new ArrayList<>();
            CachedAd ad = new CachedAd(activity, "reward_video");
            ad.setAdCallback(new CachedAd.AdCallback() {
                @Override
                public void onComplete() {
                    results.add("complete");
                }

                @Override
                public void onError(String error) {
                    results.add("error " + error);
                }
            });
            ad.setAutoShow(false);
            ad.load();
            for (int i = 0; i < 300 && !ad.isReady() && results.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(results.toString(), ad.isReady());
            String complete = Const.BASE_URL + "track?ad=us-1&ev=complete";
            assertEquals(0, calls(complete, 0));

            ad.show();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(IncentiveVideoPlayActivity.class.getName(), started.getComponent().getClassName());
            ActivityController<IncentiveVideoPlayActivity> screen = Robolectric.buildActivity(IncentiveVideoPlayActivity.class, started).setup();
            // Robolectric leaves the window's visibility at GONE: show it as the window manager does.
            screen.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(List.of("complete"), results);
            assertTrue(shown.toString(), shown.contains(Const.Event.BS_IMPRESSION) && shown.contains(Const.Event.BS_FINISHED));
            assertEquals(1, calls(complete, 1));
            assertEquals(1, calls(Const.BASE_URL + "rp?event=BS_FINISHED", 1));
            screen.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    private final Map<String, Integer> probes = new HashMap<>();

    /** How often the server was called at url (the count it answers less this test's probes), waiting up to 30 s for min. */
    private int calls(String url, int min) throws Exception {
        int n = -1;
        for (int i = 0; i < 300 && n < min; i++) {
            if (i > 0) Thread.sleep(100);
            try (InputStream in = new URL(url).openStream()) {
                n = Integer.parseInt(new Scanner(in).useDelimiter("\\A").next().replaceAll(".*\"count\":(\\d+).*", "$1"))
                        - probes.merge(url, 1, Integer::sum);
            }
        }
        return n;
    }

    @Test
    public void tellsWhyAPlacementWithoutAdsHasNone() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            Const.BASE_URL = "http://127.0.0.1:" + server.port() + "/us/";
            List<String> results = new ArrayList<>();
            CachedAd ad = new CachedAd(Robolectric.buildActivity(Activity.class).setup().get(), "no_such_placement");
            ad.setAdCallback(new CachedAd.AdCallback() {
                @Override
                public void onComplete() {
                    results.add("complete");
                }

                @Override
                public void onError(String error) {
                    results.add(error);
                }
            });
            ad.load();
            for (int i = 0; i < 300 && results.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(List.of("125"), results);
            assertFalse(ad.isReady());
        } finally {
            server.stop();
        }
    }

    @Test
    public void tellsTheCallerThatTheDeviceIsOffline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        List<String> results = new ArrayList<>();
        CachedAd ad = new CachedAd(activity, "reward_video");
        ad.setAdCallback(new CachedAd.AdCallback() {
            @Override
            public void onComplete() {
                results.add("complete");
            }

            @Override
            public void onError(String error) {
                results.add(error);
            }
        });
        ad.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("115"), results);
    }
}
