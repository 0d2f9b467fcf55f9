package com.ixneren.ads.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvtisementBannerViewTest {

    @Test
    public void showsTheAdServedForItsPosition() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdvtisementBannerView banner = new AdvtisementBannerView(activity,
                    Robolectric.buildAttributeSet().addAttribute(R.attr.advId, "GG-3").build());
            activity.setContentView(banner);
            for (int i = 0; i < 50 && banner.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals("《灵渊纪》已完本", ((TextView) banner.findViewById(R.id.adv_banner_text)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
