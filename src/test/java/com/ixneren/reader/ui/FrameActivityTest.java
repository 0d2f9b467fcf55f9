package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.search.HotWordManager;
import com.ixneren.reader.ui.dialog.VersionUpdateDialog;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.H5Android;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.ui.view.widget.SearchBarView;
import com.ixneren.readerapi.content.ChapterDownloadManager;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import contentserver.ContentServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {

    @Test
    public void aTabClickShowsThatTabsPageWithTheHotWordAsHint() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            FrameActivity frame = start("http://127.0.0.1:" + server.port());
            await(() -> !HotWordManager.getInstance().getDefaultKeyword().isEmpty());

            tab(frame, 1).performClick();

            FragmentManager fragments = frame.getSupportFragmentManager();
            assertTrue(fragments.findFragmentByTag("BOUTIQUE").isVisible());
            assertFalse(fragments.findFragmentByTag("BOOKSHELF").isVisible());
            ViewGroup titleBar = (ViewGroup) fragments.findFragmentByTag("BOUTIQUE").getView().findViewById(R.id.base_title_view);
            SearchBarView searchBar = null;
            for (int i = 0; i < titleBar.getChildCount(); i++) {
                if (titleBar.getChildAt(i) instanceof SearchBarView) {
                    searchBar = (SearchBarView) titleBar.getChildAt(i);
                }
            }
            assertEquals("星河剑主", searchBar.getmEditTv().getHint().toString());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /** The menu the server answers at the start is the my-centre tab's; its newer version is offered. */
    @Test
    public void startShowsTheServersMenuAndOffersItsNewerVersion() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            String base = "http://127.0.0.1:" + server.port();
            new URL(base + "/sliderData").openStream().close(); // the one-time gift bag, seen before
            final FrameActivity frame = start(base);
            await(() -> frame.getFragmentManager().findFragmentByTag(VersionUpdateDialog.class.getName()) != null
                    && GlobalApp.getInstance().getCurrentUser() != null);
            assertNotNull(frame.getFragmentManager().findFragmentByTag(VersionUpdateDialog.class.getName()));

            tab(frame, ((ViewGroup) frame.findViewById(R.id.buttom_view)).getChildCount() - 1).performClick();
            RecyclerView menu = (RecyclerView) frame.getSupportFragmentManager().findFragmentByTag("MY_CENTER").getView()
                    .findViewById(R.id.recyclerView);
            menu.measure(0, 0);
            menu.layout(0, 0, 1080, 5000);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < menu.getChildCount(); i++) {
                names.append(((TextView) menu.getChildAt(i).findViewById(R.id.slider_left_menu_item_titleview)).getText()).append(';');
            }
            assertEquals("我的积分;积分明细;我的会员;", names.toString());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /** A phone number bound on the bind page binds the user, whom the app's next start reads bound. */
    @Test
    public void theBindPageBindsTheUserForTheNextStart() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            String base = "http://127.0.0.1:" + server.port();
            start(base);
            await(() -> GlobalApp.getInstance().getCurrentUser() != null);
            assertFalse(GlobalApp.getInstance().getCurrentUser().isBind());

            String url = UrlManager.getNewBindMobileNumberUrl();
            StartNewWebActivity page = Robolectric.buildActivity(StartNewWebActivity.class, new Intent().putExtra("url", url)).setup().get();
            // The page's form, posted as its web view posts it; the answer calls the bridge.
            HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
            form.setDoOutput(true);
            form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            form.getOutputStream().write("tel=13800000000".getBytes(StandardCharsets.UTF_8));
            assertTrue(new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("stub.bindSuccess()"));
            ((H5Android) shadowOf((WebView) page.findViewById(R.id.inner_web_view)).getJavascriptInterface("stub")).bindSuccess();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page.isFinishing());

            start(base);
            await(() -> GlobalApp.getInstance().getCurrentUser().isBind());
            assertTrue(GlobalApp.getInstance().getCurrentUser().isBind());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    @Test
    public void startsWithoutTheServer() throws Exception {
        FrameActivity frame = start("http://127.0.0.1:1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ImageLoads.await();
        assertTrue(frame.getSupportFragmentManager().findFragmentByTag("BOOKSHELF").isVisible());
    }

    /** The my-centre tab opened on a later day than the earn-task day records the new day. */
    @Test
    public void theMyCentreTabOnALaterDayRecordsThatDay() throws Exception {
        AppPrefs.getInstance().setEarnTaskDateSign("2020-01-01");
        FrameActivity frame = start("http://127.0.0.1:1");
        tab(frame, ((ViewGroup) frame.findViewById(R.id.buttom_view)).getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ImageLoads.await();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), AppPrefs.getInstance().getEarnTaskDateSign());
    }

    private static View tab(FrameActivity frame, int index) {
        return ((ViewGroup) frame.findViewById(R.id.buttom_view)).getChildAt(index);
    }

    private static FrameActivity start(String base) {
        UrlManager.init(base);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChapterDownloadManager.class),
                Robolectric.setupService(ChapterDownloadManager.class).onBind(null));
        return Robolectric.buildActivity(FrameActivity.class, new Intent().putExtra(FrameActivity.JUMP_FLAG, 0)).setup().get();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
