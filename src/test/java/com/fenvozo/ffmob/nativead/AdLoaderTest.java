package com.fenvozo.ffmob.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenvozo.ffmob.ServerConfig;
import com.fenvozo.ffmob.model.AdInfo;
import com.ixneren.ads.view.FeedsBannerView;
import com.ixneren.reader.ImageLoads;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Scanner;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private ContentServer server;
    private Activity activity;
    private AdInfo loaded;
    private String failure;
    private boolean answered;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        UrlManager.init("http://127.0.0.1:" + server.port());
        ServerConfig.getInstance().setHost(UrlManager.getDomainAdx());
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("9031_tmids", "21,19");
        activity = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("sdk_req_ext", extras)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ImageLoads.await();
    }

    /**
     * As the banner shows an ADX ad: the slot's ad comes in the first style asked for, the feeds
     * banner shows it, and its exposure and click reach the host.
     */
    @Test
    public void loadsTheSlotsAdAndReportsItsExposureAndClick() throws Exception {
        load("9031");
        assertEquals("21", loaded.getStyleId());
        assertEquals(base() + "/adImage/GG-31.png", loaded.getImageList().get(0));
        FeedsBannerView banner = new FeedsBannerView(loaded, "GG-31");
        assertEquals("读书季", ((TextView) banner.findViewById(R.id.banner_txt_title)).getText().toString());
        assertEquals("免费好书天天读", ((TextView) banner.findViewById(R.id.banner_txt_dec)).getText().toString());
        assertEquals("ADX", ((TextView) banner.findViewById(R.id.banner_txt_source)).getText().toString());

        loaded.onExposure();
        loaded.onClick(activity);
        assertEquals(base() + "/detail?bookId=10005&appname=mfxs",
                shadowOf(activity).getNextStartedActivity().getDataString());
        String counts = "";
        for (int i = 0; i < 300 && !counts.contains("\"click\":1,\"disp\":1"); i++) {
            Thread.sleep(100);
            counts = get(base() + "/domainAdx/track?posid=9031");
        }
        assertEquals("{\"code\":0,\"counts\":{\"click\":1,\"disp\":1}}", counts);
    }

    /** An unknown slot loads no ad; an answer that is no JSON fails. */
    @Test
    public void noAdAndABadAnswer() throws Exception {
        load("9999");
        assertNull(loaded);
        assertNull(failure);

        ServerConfig.getInstance().setHost(base() + "/main");
        load("9031");
        assertNull(loaded);
        assertEquals(String.valueOf(AdLoader.ERROR_NO_ANSWER), failure.split(" ")[0]);
    }

    private void load(String posId) throws InterruptedException {
        answered = false;
        new AdLoader(activity, "stand-in", posId).loadAd(new AdLoadListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                loaded = adInfo;
                answered = true;
            }

            @Override
            public void onAdFailed(int code, String message) {
                failure = code + " " + message;
                answered = true;
            }
        });
        for (int i = 0; i < 300 && !answered; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String base() {
        return "http://127.0.0.1:" + server.port();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
