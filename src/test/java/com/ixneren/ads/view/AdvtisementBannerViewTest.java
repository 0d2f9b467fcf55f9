package com.ixneren.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shelf's banner shows its position's ad (the app's own picture), reports it, and after the
 * ad's carousel time (30 s) asks for the position again and shows and reports it once more.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvtisementBannerViewTest {

    @Test
    public void showsTheAdOfItsPositionAndRotatesItAfterItsCarouselTime() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdvtisementBannerView banner = new AdvtisementBannerView(activity,
                    Robolectric.buildAttributeSet().addAttribute(R.attr.advId, "GG-3").build());
            activity.setContentView(banner);
            View layout = banner.findViewById(R.id.adv_plaque_layout);
            for (int i = 0; i < 50 && layout.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, layout.getVisibility());
            assertTrue(((ViewGroup) banner.findViewById(R.id.adv_plaque_view)).getChildAt(0) instanceof ImageView);
            assertTrue(waitForExposures(1));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            for (int i = 0; i < 50 && !waitForExposures(2); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(waitForExposures(2));
        } finally {
            server.stop();
        }
    }

    private static boolean waitForExposures(int count) throws Exception {
        for (int i = 0; i < 20; i++) {
            try (InputStream in = new URL(UrlManager.getAdvertUrl("GG-3", 0, 0)).openStream()) {
                if (new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"cyynum\":" + count)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
