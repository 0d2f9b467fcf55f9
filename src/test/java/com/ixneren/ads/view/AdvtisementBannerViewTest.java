package com.ixneren.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.reader.ImageLoads;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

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
            for (int i = 0; i < 300 && layout.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, layout.getVisibility());
            assertTrue(((ViewGroup) banner.findViewById(R.id.adv_plaque_view)).getChildAt(0) instanceof ImageView);
            assertTrue(banner.findViewById(R.id.adv_plaque_view).isShown());
            int shown = exposures(1);
            assertTrue(shown >= 1);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            for (int i = 0; i < 50 && exposures(shown + 1) <= shown; i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(exposures(shown + 1) > shown);
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /** The exposures the server counted for the position, waiting up to 30 s for at least count. */
    private static int exposures(int count) throws Exception {
        int n = 0;
        for (int i = 0; i < 300 && n < count; i++) {
            try (InputStream in = new URL(UrlManager.getAdvertUrl("GG-3", 0, 0)).openStream()) {
                Matcher m = Pattern.compile("\"cyynum\":(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                n = m.find() ? Integer.parseInt(m.group(1)) : 0;
            }
            Thread.sleep(100);
        }
        return n;
    }
}
