package com.ixneren.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.ReadActivityTest;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.InputStream;
import java.net.URL;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The reader's chapter-end ad (GG-78), which the server answers with one network after another:
 * each network's renderer shows its ad on the ad page, and its exposure reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderAdManagerTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(0);
        UrlManager.init("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        ImageLoads.await();
    }

    @Test
    public void toutiaoFeedAd() throws Exception {
        assertShown(1, "TT_SDK", "穿山甲");
    }

    @Test
    public void baiduFeedAd() throws Exception {
        assertShown(2, "BAI_DU", "百度");
    }

    @Test
    public void gdtExpressAd() throws Exception {
        assertTrue(assertShown(3, "GDT_MD", "广点通") instanceof NativeExpressADView);
    }

    /** Ends the first chapter once the slot's first turns answers went to others and the reader keeps the sdk's; returns the ad's view. */
    private static View assertShown(int turns, String sdk, String network) throws Exception {
        for (int i = 0; i < turns; i++) {
            try (InputStream in = new URL(UrlManager.getAdvertUrl("GG-78", 0, 0)).openStream()) {
                in.readAllBytes();
            }
        }
        ReadActivity activity = ReadActivityTest.open(ReadActivityTest.book("10001", "星河剑主", "1000101"), "1000101");
        ReadActivityTest.keep("GG-78", sdk);
        View adPage = activity.findViewById(R.id.read_ad_page);
        ViewGroup plaque = adPage.findViewById(R.id.adv_plaque_view);
        ReadActivityTest.turn(activity, () -> adPage.findViewById(R.id.adv_plaque_layout).getVisibility() == View.VISIBLE
                && texts(plaque).contains(network));
        assertEquals(View.VISIBLE, adPage.findViewById(R.id.adv_plaque_layout).getVisibility());
        assertTrue(texts(plaque), texts(plaque).contains(network));
        assertEquals(1, ReadActivityTest.exposures("GG-78"));
        return plaque.getChildAt(0);
    }

    private static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }
}
