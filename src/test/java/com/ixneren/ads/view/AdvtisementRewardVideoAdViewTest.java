package com.ixneren.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.ads.AdvertManager;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.ReadActivityTest;
import com.ixneren.reader.ui.dialog.RewardVideoAdDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The reader's reward video (GG-80, a Sigmob video): its entrance lies below the page; watched to
 * its end, the reader's ads stop for its time.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvtisementRewardVideoAdViewTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(0);
        UrlManager.init("http://127.0.0.1:" + server.port());
        GlobalApp.getInstance().setUser(new AccountData());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        ImageLoads.await();
    }

    /** Opens book 10001 at its first chapter and turns into its second. */
    public static ActivityController<ReadActivity> openAtSecondChapter() throws Exception {
        ShelfBook book = new ShelfBook();
        book.setBookId("10001");
        book.setBookName("星河剑主");
        book.setFirstChapter("1000101");
        book.setBookType(IBook.BookType.Type_IxneRen.ordinal());
        Intent intent = ActivityNavigator.buildReadIntent("1000101", book, SOURCE_TYPE.ST_BOOKINTRODUCTION, false);
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        settle(() -> controller.get().findViewById(R.id.read_loading).getVisibility() == View.GONE);
        turnPage(controller.get());
        return controller;
    }

    /** Taps the page's bottom right corner, past any ad page, until the next chapter shows. */
    public static void turnPage(ReadActivity activity) throws Exception {
        String chapter = activity.getBookChapterPair().second;
        View page = activity.getZLWidget();
        for (int i = 0; i < 4 && chapter.equals(activity.getBookChapterPair().second); i++) {
            page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, page.getWidth() - 1, page.getBottom() - 1, 0));
            }
            settle(() -> !chapter.equals(activity.getBookChapterPair().second) || activity.findViewById(R.id.read_ad_page).isShown());
        }
    }

    /** Idles the main looper at least once and until done holds, for 30 s at most. */
    public static void settle(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && (i == 0 || !done.getAsBoolean()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static ActivityController<ReadActivity> watchVideo() throws Exception {
        ActivityController<ReadActivity> reader = openAtSecondChapter();
        View entrance = reader.get().findViewById(R.id.read_reward_video_ad);
        assertEquals(View.VISIBLE, entrance.getVisibility());
        int[] page = new int[2], above = new int[2];
        reader.get().getZLWidget().getLocationInWindow(page);
        entrance.getLocationInWindow(above);
        assertTrue(page[1] + reader.get().getZLWidget().getHeight() <= above[1]);
        TextView load = (TextView) entrance.findViewById(R.id.txt_reward_ad_load);
        assertEquals("看视频，免30分钟广告", load.getText().toString());
        assertFalse(AdvertManager.isAdShielded("GG-31"));

        load.performClick();
        settle(() -> ReadActivity.rewardVideoPlayEnd && entrance.getVisibility() == View.GONE);
        assertTrue(ReadActivity.rewardVideoPlayEnd);
        assertEquals(View.GONE, entrance.getVisibility());
        return reader;
    }

    @Test
    public void aVideoWatchedToItsEndShieldsTheReadersAdsForItsTime() throws Exception {
        watchVideo();
        assertTrue(AdvertManager.isAdShielded("GG-31"));
        assertTrue(AdvertManager.isAdShielded("GG-72"));
        assertFalse(AdvertManager.isAdShielded("GG-3"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertFalse(AdvertManager.isAdShielded("GG-31"));
    }

    /** The shield's time runs only while the reader is in front: what is left holds after a break. */
    @Test
    public void theShieldTimeRunsWhileReading() throws Exception {
        ActivityController<ReadActivity> reader = watchVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        reader.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        reader.resume();
        assertTrue(AdvertManager.isAdShielded("GG-31"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(AdvertManager.isAdShielded("GG-31"));
    }

    private static void tapAt(ReadActivity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0));
        }
    }

    /**
     * On a phone's screen, where 规则 lies in the page's right third and the chapter's end ad ends
     * above the entrance: on a chapter's last page a tap on 规则 opens the rules in the middle of
     * the screen, and under the ad page the entrance takes no tap.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEntranceTakesTapsOnlyWhileItShows() throws Exception {
        ReadActivity reader = openAtSecondChapter().get();
        View entrance = reader.findViewById(R.id.read_reward_video_ad);
        View adPage = reader.findViewById(R.id.read_ad_page);
        ReadActivityTest.keep("GG-78", null);
        tapAt(reader, entrance.findViewById(R.id.txt_reward_ad_rules));
        settle(() -> reader.getFragmentManager().findFragmentByTag(RewardVideoAdDialog.class.getName()) != null);
        DialogFragment rules = (DialogFragment) reader.getFragmentManager().findFragmentByTag(RewardVideoAdDialog.class.getName());
        assertNotNull(rules);
        assertFalse(adPage.isShown());
        // The rules' card lies in the middle of the screen-wide dialog.
        View card = ((ViewGroup) rules.getView()).getChildAt(0);
        assertEquals(rules.getView().getWidth() - card.getRight(), card.getLeft());
        rules.dismiss();

        ReadActivityTest.turn(reader, adPage::isShown);
        tapAt(reader, entrance.findViewById(R.id.txt_reward_ad_load));
        // The tap's click, which a view posts, runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adPage.isShown());
        assertEquals(View.VISIBLE, entrance.getVisibility());
    }
}
