package com.ixneren.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.RequestQueue;
import com.fenvozo.ffmob.ServerConfig;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ImageLoads;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The insert page's slot answers with each network in turn, and each renderer shows its ad and
 * reports its exposure; an ad that its network does not deliver asks the server for the slot again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InsertAdManagerTest {
    private final List<AdvertData> answers = new ArrayList<>();
    private int exposures;

    public void onEventMainThread(AdvertData ad) {
        answers.add(ad);
    }

    /** The slot's next answer, as the reader asks for it when it opens. */
    private AdvertData answer() throws Exception {
        AdvertData cached = AdvertManager.peekAdvert31();
        AdvertManager.getAdvert31(false);
        for (int i = 0; i < 300 && AdvertManager.peekAdvert31() == cached; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return AdvertManager.peekAdvert31();
    }

    @Test
    public void eachNetworkOfTheSlotShowsItsAdAndItsExposureReachesTheServer() throws Exception {
        String[] networks = {"JUXIAO", "GDT", "TT_API", "DIAN_GUAN", "TT_SDK", "GDT_MD", "BAI_DU", "LY_SDK", "ADX_SDK"};
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            AdvertManager.firstAdvert31Pending = false;
            ServerConfig.getInstance().setHost(UrlManager.getDomainAdx());
            AdInitializer.init();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            View page = LayoutInflater.from(activity).inflate(R.layout.advertise_view, null);
            activity.setContentView(page);
            InsertAdManager manager = new InsertAdManager(activity, page, "GG-31", null);
            assertEquals("API", answer().getSdkId());
            // An answer counts the exposures that the server had answered before it.
            Field queue = AdvertManager.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(null)).addRequestFinishedListener(request -> exposures += request.getUrl().contains("advertReport?type=1&") ? 1 : 0);
            for (int i = 0; i < networks.length; i++) {
                AdvertData ad = answer();
                assertEquals(networks[i], ad.getSdkId());
                assertEquals(networks[i], i, ad.getCyynum());
                manager.show(ad, null);
                for (int j = 0; j < 300 && (page.findViewById(R.id.adv_plaque_layout).getVisibility() != View.VISIBLE || exposures <= i); j++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                assertEquals(networks[i], View.VISIBLE, page.findViewById(R.id.adv_plaque_layout).getVisibility());
            }
            assertEquals(networks.length, answer().getCyynum());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    @Test
    public void aNetworkThatDeliversNoAdMakesTheSlotsAnswerComeAgain() throws Exception {
        ContentServer server = ContentServer.start(0);
        EventBus.getDefault().register(this);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            ServerConfig.getInstance().setHost(UrlManager.getDomainAdx());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdvertData ad = new AdvertData();
            ad.setAdvId("GG-0");
            ad.setSdkId("ADX_SDK");
            ad.setAdType(4);
            ad.setVisiable(true);
            AdvertManager.firstAdvert31Pending = false;
            new InsertAdManager(activity, LayoutInflater.from(activity).inflate(R.layout.advertise_view, null), "GG-31", null)
                    .show(ad, null);
            for (int i = 0; i < 300 && answers.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals("GG-31", answers.get(0).getAdvId());
            assertTrue(answers.get(0).isVisiable());
        } finally {
            EventBus.getDefault().unregister(this);
            server.stop();
            ImageLoads.await();
        }
    }
}
