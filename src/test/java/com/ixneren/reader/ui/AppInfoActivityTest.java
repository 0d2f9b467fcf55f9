package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.time.Duration;
import java.util.stream.Collectors;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The hidden info screen lists the app's facts; eight quick taps on the version row toggle the ad
 * log, which then writes each ad request and answer with its time, position and network.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {

    @Test
    public void listsInfoAndEightTapsToggleAdLog() throws Exception {
        AppInfoActivity activity = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.act_app_info_lv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(activity.getPackageName(),
                ((TextView) list.getChildAt(4).findViewById(R.id.item_app_info_value_tv)).getText().toString());

        boolean before = AppPrefs.getInstance().isOutputAdLog();
        for (int i = 0; i < 8; i++) {
            list.performItemClick(list.getChildAt(1), 1, 1);
        }
        assertTrue(before != AppPrefs.getInstance().isOutputAdLog());

        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Robolectric.buildActivity(FlashActivity.class).setup();
            String log = "";
            for (int i = 0; i < 300 && !log.contains("GG-1 返回"); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                log = ShadowLog.getLogsForTag("GG-1").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
            }
            assertTrue(log, log.matches("(?s)\\d\\d:\\d\\d:\\d\\d \\d{3} GG-1 请求\n.*GG-1 返回 id=1 adId=101 TT_SDK .*"));
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }
}
