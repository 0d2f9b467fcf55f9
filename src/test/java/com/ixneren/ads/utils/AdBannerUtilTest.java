package com.ixneren.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.ixneren.ads.listener.AdLoadListener;
import com.ixneren.ads.view.AdvtisementBannerView;
import com.ixneren.ads.view.FeedsBannerView;
import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.index.fragment.CompetitiveFragment;
import com.ixneren.reader.index.fragment.CompetitiveFragmentTest;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;
import com.qq.e.ads.banner.BannerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The boutique screen's banner (GG-6) and the reader's (GG-30), which the server answers with one
 * network after another: each network's renderer shows its ad in the banner, and the exposure
 * reaches the server. A position without an ad waits before it asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBannerUtilTest {

    @Test
    public void gdtBannerView() throws Exception {
        assertShown("GG-6", 0, BannerView.class, "广点通");
    }

    @Test
    public void gdtNativeAdInTheFeedsBanner() throws Exception {
        assertShown("GG-6", 1, FeedsBannerView.class, "广点通");
    }

    @Test
    public void toutiaoApiPicture() throws Exception {
        assertShown("GG-6", 2, ImageView.class, "");
    }

    @Test
    public void dianGuanInTheFeedsBanner() throws Exception {
        assertShown("GG-6", 3, FeedsBannerView.class, "点冠");
    }

    @Test
    public void toutiaoSdkFeedAd() throws Exception {
        assertShown("GG-6", 4, com.ixretra.ttadsdk.view.FeedsBannerView.class, "穿山甲");
    }

    @Test
    public void baiduAdView() throws Exception {
        assertShown("GG-6", 5, AdView.class, "百度");
    }

    @Test
    public void baiduNativeAdInTheFeedsBanner() throws Exception {
        assertShown("GG-6", 6, FeedsBannerView.class, "百度");
    }

    @Test
    public void lyBanner() throws Exception {
        assertShown("GG-6", 7, ImageView.class, "LY");
    }

    @Test
    public void toutiaoSdkBannerInTheReadersBanner() throws Exception {
        assertShown("GG-30", 1, ImageView.class, "穿山甲");
    }

    @Test
    public void baiduWebPageInTheReadersBanner() throws Exception {
        assertShown("GG-30", 2, WebView.class, "");
    }

    /** A position the server has no ad for stays hidden, and the banner asks again only after 30 s. */
    @Test
    public void aPositionWithoutAnAdIsAskedForAgainAfter30Seconds() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdvtisementBannerView banner = new AdvtisementBannerView(activity,
                    Robolectric.buildAttributeSet().addAttribute(R.attr.advId, "GG-10").build());
            final int[] closed = {0};
            banner.setAdViewListener(new AdLoadListener() {
                public void onAdLoaded() {
                }

                public void onAdClosed() {
                    closed[0]++;
                }

                public boolean canShowAd() {
                    return true;
                }
            });
            activity.setContentView(banner);
            for (int i = 0; i < 300 && closed[0] == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            int first = closed[0];
            assertTrue(first > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(first, closed[0]);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (int i = 0; i < 300 && closed[0] == first; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(closed[0] > first);
            assertEquals(View.GONE, banner.findViewById(R.id.adv_plaque_layout).getVisibility());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /**
     * Shows the banner of the position (GG-6 on the boutique screen, another as the page's banner
     * view) once the server has given the slot's first turns answers to others.
     */
    private static void assertShown(String advId, int turns, Class<? extends View> renderer, String network) throws Exception {
        ContentServer server = ContentServer.start(0);
        Activity host = null;
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            for (int i = 0; i < turns; i++) {
                fetch(UrlManager.getAdvertUrl(advId, 0, 0));
            }
            View root;
            if ("GG-6".equals(advId)) {
                CompetitiveFragmentTest.Host boutique = Robolectric.buildActivity(CompetitiveFragmentTest.Host.class).setup().get();
                CompetitiveFragment fragment = new CompetitiveFragment();
                boutique.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
                host = boutique;
                root = fragment.getView();
            } else {
                host = Robolectric.buildActivity(Activity.class).setup().get();
                root = new AdvtisementBannerView(host, Robolectric.buildAttributeSet().addAttribute(R.attr.advId, advId).build());
                host.setContentView(root);
            }
            ViewGroup plaque = (ViewGroup) root.findViewById(R.id.adv_plaque_view);
            for (int i = 0; i < 300 && !(renderer.isInstance(plaque.getChildAt(0)) && plaque.getChildAt(0).isShown()); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(renderer, plaque.getChildAt(0).getClass());
            assertTrue("the banner's ad is on screen", plaque.getChildAt(0).isShown());
            assertTrue(texts(plaque), texts(plaque).contains(network));
            int exposures = 0;
            for (int i = 0; i < 300 && exposures == 0; i++) {
                Thread.sleep(100);
                Matcher m = Pattern.compile("\"cyynum\":(\\d+)").matcher(fetch(UrlManager.getAdvertUrl(advId, 0, 0)));
                exposures = m.find() ? Integer.parseInt(m.group(1)) : 0;
            }
            assertTrue(exposures >= 1);
        } finally {
            if (host != null) {
                host.finish();
            }
            server.stop();
            ImageLoads.await();
        }
    }

    private static String texts(View v) {
        String s = v.getContentDescription() == null ? "" : v.getContentDescription().toString();
        if (v instanceof TextView) {
            s += ((TextView) v).getText();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
