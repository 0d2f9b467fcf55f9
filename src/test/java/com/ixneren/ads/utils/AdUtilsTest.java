package com.ixneren.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixneren.ads.view.AdvtisementSpreadView;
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

/** The splash position's ad is a TT network ad: the TT SDK's splash fills the view and is reported. */
@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    @Test
    public void splashShowsTheTtAdOfItsPositionAndReportsItsExposure() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdvtisementSpreadView spread = new AdvtisementSpreadView(activity,
                    Robolectric.buildAttributeSet().addAttribute(R.attr.advId, "GG-1").build());
            final long[] close = {-1};
            spread.setClickListener(new AdUtils.AdCountdownListener() {
                @Override
                public void closeAd() {
                }

                @Override
                public void scheduleClose(long delaySeconds) {
                    close[0] = delaySeconds;
                }
            });
            spread.setPermisstion(true);
            activity.setContentView(spread);
            ViewGroup layout = (ViewGroup) spread.findViewById(R.id.adv_plaque_view);
            for (int i = 0; i < 300 && layout.getChildCount() == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue(layout.getChildAt(0).getContentDescription().toString().startsWith("穿山甲"));
            assertEquals(2, close[0]);
            String answer = "\"cyynum\":0";
            for (int i = 0; i < 300 && answer.contains("\"cyynum\":0"); i++) {
                Thread.sleep(100);
                try (InputStream in = new URL(UrlManager.getAdvertUrl("GG-1", 0, 0)).openStream()) {
                    answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            assertTrue(answer, answer.matches(".*\"cyynum\":[1-9].*"));
        } finally {
            server.stop();
        }
    }
}
