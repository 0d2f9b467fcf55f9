package com.ixneren.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;

import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The insert page's ad that its network does not deliver asks the server for the slot again. */
@RunWith(RobolectricTestRunner.class)
public class InsertAdManagerTest {
    private final List<AdvertData> answers = new ArrayList<>();

    public void onEventMainThread(AdvertData ad) {
        answers.add(ad);
    }

    @Test
    public void aNetworkThatDeliversNoAdMakesTheSlotsAnswerComeAgain() throws Exception {
        ContentServer server = ContentServer.start(0);
        EventBus.getDefault().register(this);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdvertData ad = new AdvertData();
            ad.setAdvId("GG-0");
            ad.setSdkId("ADX_SDK");
            ad.setAdType(4);
            ad.setVisiable(true);
            AdvertManager.firstAdvert31Pending = false;
            new InsertAdManager(activity, LayoutInflater.from(activity).inflate(R.layout.advertise_view, null), "GG-31", null)
                    .show(ad, null);
            for (int i = 0; i < 50 && answers.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals("GG-31", answers.get(0).getAdvId());
            assertTrue(answers.get(0).isVisiable());
        } finally {
            EventBus.getDefault().unregister(this);
            server.stop();
        }
    }
}
