package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ixneren.reader.ImageLoads;
import com.ixneren.readerapi.content.ChapterDownloadManager;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.time.Duration;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    @Test
    public void launcherFromTheManifestReachesTheMainFrameWithTheShelfTab() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChapterDownloadManager.class),
                    Robolectric.setupService(ChapterDownloadManager.class).onBind(null));
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch.putExtra("flag", 0);
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
            FrameActivity frame = Robolectric.buildActivity(FrameActivity.class, next).setup().get();
            assertTrue(frame.getSupportFragmentManager().findFragmentByTag("BOOKSHELF").isVisible());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /** The splash position answers its network ad, then the app's own ad, whose tap opens its book over the main frame. */
    @Test
    public void aTapOnTheAppsOwnSplashAdOpensItsPageOverTheMainFrame() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Activity splash = null;
            ViewGroup ad = null;
            for (int start = 0; start < 2; start++) {
                splash = Robolectric.buildActivity(FlashActivity.class).setup().get();
                ad = (ViewGroup) splash.findViewById(R.id.adv_plaque_view);
                for (int i = 0; i < 300 && ad.getChildCount() == 0; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
            }
            ad.getChildAt(0).performClick();

            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").contains("/detail?bookId=10002"));
            assertEquals(FrameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /** A drag from the left edge, which closes other screens, leaves the splash to hand over to the main frame. */
    @Test
    public void aDragFromTheLeftEdgeDoesNotCloseTheSplash() {
        Activity splash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 500, 0));
        splash.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP,
                splash.getWindow().getDecorView().getWidth() - 1, 500, 0));
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(FrameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
