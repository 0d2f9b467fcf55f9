package com.ixneren.reader.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.dialog.CommonGiftBagDialog;
import com.ixneren.reader.ui.dialog.MoveShelfBookDialog;
import com.ixneren.reader.ui.dialog.ShelfBottomDialog;
import com.ixneren.reader.ui.dialog.VersionUpdateDialog;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.BookSelectionUtil;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.view.ShelfBooksGroupLayout;
import com.ixneren.readerapi.content.ChapterDownloadManager;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import contentserver.ContentServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    /**
     * The shelf's feed ad (GG-81, the Toutiao feed network in the server's data) shows in the grid
     * after the add tile, its icon within its cover; its exposure reaches the server once, and a
     * click on it is counted. Its cell, bound again to another kind, shows no ad picture, and a tap
     * on its cover opens that kind's page.
     */
    @Test
    public void feedAdShowsInTheGridAndItsExposureAndClickAreReported() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChapterDownloadManager.class),
                    Robolectric.setupService(ChapterDownloadManager.class).onBind(null));
            FrameActivity frame = Robolectric.buildActivity(FrameActivity.class,
                    new Intent().putExtra(FrameActivity.JUMP_FLAG, 0)).setup().get();
            RecyclerView grid = (RecyclerView) frame.getSupportFragmentManager().findFragmentByTag("BOOKSHELF")
                    .getView().findViewById(R.id.content_grid_view);
            for (int i = 0; i < 300 && grid.getAdapter().getItemCount() < 2; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            View cell = grid.getChildAt(1);
            assertEquals("广告", ((TextView) cell.findViewById(R.id.txt_book_name)).getText().toString());
            assertTrue(exposures() >= 1);
            assertEquals(0, clicks(0));

            cell.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, clicks(1));
            assertEquals(1, exposures());
            Intent opened = shadowOf(frame).getNextStartedActivity();
            assertEquals(8101, opened.getIntExtra("ad_adid", 0));

            assertEquals(View.VISIBLE, cell.findViewById(R.id.adimage_logo).getVisibility());
            ImageLoads.await();
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            View cover = cell.findViewById(R.id.img_book_cover);
            assertTrue(cell.findViewById(R.id.adimage_logo).getHeight() <= cover.getHeight());
            ((RecyclerView.Adapter) grid.getAdapter()).onBindViewHolder(grid.getChildViewHolder(cell), 0);
            assertEquals(View.GONE, cell.findViewById(R.id.adimage_logo).getVisibility());
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, cell.getWidth() / 2, ((View) cover.getParent()).getTop() + cover.getHeight() / 2, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(frame).getNextStartedActivity());
            assertTrue(frame.getSupportFragmentManager().findFragmentByTag("BOUTIQUE").isVisible());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /**
     * The shelf's float view (GG-43) shows its ad's picture, its banner (GG-3) shows below the
     * grid's area, and its popup (GG-32) its ad's text.
     */
    @Test
    public void floatViewBannerAndPopupShowTheirAds() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            // The popup shows an ad once; the other test's start may have shown this one.
            AppPrefs.getInstance().setFlag("32", false);
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChapterDownloadManager.class),
                    Robolectric.setupService(ChapterDownloadManager.class).onBind(null));
            FrameActivity frame = Robolectric.buildActivity(FrameActivity.class,
                    new Intent().putExtra(FrameActivity.JUMP_FLAG, 0)).setup().get();
            // A version dialog shown when the popup is due holds it back, and one or the start's gift
            // bag shown after it closes it: the clock waits for both answers, and "next time" is
            // tapped on a version dialog left showing.
            for (int i = 0; i < 300 && (frame.versionInfo == null
                    || frame.getFragmentManager().findFragmentByTag(CommonGiftBagDialog.class.getName()) == null); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (frame.isVersionDialogShow()) {
                ((VersionUpdateDialog) frame.getFragmentManager().findFragmentByTag(VersionUpdateDialog.class.getName()))
                        .findViewById(R.id.btn_dialog_cancel).performClick();
            }
            ViewGroup plaque = (ViewGroup) frame.findViewById(R.id.ad_float_view).findViewById(R.id.adv_plaque_view);
            View banner = frame.findViewById(R.id.ll_adview);
            for (int i = 0; i < 300 && !(plaque.getChildAt(0) instanceof ImageView && plaque.getChildAt(0).isShown()
                    && banner.isShown() && banner.getHeight() > 0
                    && frame.getFragmentManager().findFragmentByTag(ShelfBottomDialog.class.getName()) != null); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue(plaque.getChildAt(0) instanceof ImageView && plaque.getChildAt(0).isShown());
            View gridArea = (View) frame.findViewById(R.id.content_grid_view_layout).getParent();
            int[] gridAt = new int[2], bannerAt = new int[2];
            gridArea.getLocationInWindow(gridAt);
            banner.getLocationInWindow(bannerAt);
            assertTrue(banner.isShown() && gridAt[1] + gridArea.getHeight() <= bannerAt[1]);
            ShelfBottomDialog popup = (ShelfBottomDialog) frame.getFragmentManager().findFragmentByTag(ShelfBottomDialog.class.getName());
            assertTrue(popup.isDialogShowing());
            assertEquals("青山客新作《逆光而行》免费读", ((TextView) popup.getDialog().findViewById(R.id.shelf_ad_text)).getText().toString());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /**
     * Books whose covers are in the image cache, moved into a new group, make its cell's cover from
     * those files (decoded as on a device), and the group opens with them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void booksWithCachedCoversMakeAGroupThatOpens() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChapterDownloadManager.class),
                    Robolectric.setupService(ChapterDownloadManager.class).onBind(null));
            for (String id : new String[]{"10001", "10002"}) {
                ShelfBook book = new ShelfBook();
                book.setBookId(id);
                book.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                ShelfBookHelper.getInstance().addBook(book);
            }
            FrameActivity frame = Robolectric.buildActivity(FrameActivity.class,
                    new Intent().putExtra(FrameActivity.JUMP_FLAG, 0)).setup().get();
            RecyclerView grid = (RecyclerView) frame.getSupportFragmentManager().findFragmentByTag("BOOKSHELF")
                    .getView().findViewById(R.id.content_grid_view);
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            ImageLoads.await();
            for (IBook book : ShelfBookHelper.getInstance().getBooks()) {
                if (book instanceof ShelfBook) {
                    BookSelectionUtil.select((ShelfBook) book);
                    assertTrue(DiskCacheUtils.findInCache(book.getBookImg(), ImageLoader.getInstance().getDiskCache()) != null);
                }
            }
            frame.startSelectOperate();
            frame.findViewById(R.id.shelf_menu_move_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MoveShelfBookDialog move = (MoveShelfBookDialog) frame.getFragmentManager().findFragmentByTag(MoveShelfBookDialog.class.getName());
            ((EditText) move.findViewById(R.id.group_name_edit)).setText("收藏");
            move.findViewById(R.id.btn_new_group).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            ShelfBookGroup group = null;
            for (IBook book : ShelfBookHelper.getInstance().getBooks()) {
                group = book instanceof ShelfBookGroup ? (ShelfBookGroup) book : group;
            }
            assertEquals(2, group.getBooks().size());
            frame.onItemClick(group);
            ShelfBooksGroupLayout opened = (ShelfBooksGroupLayout) frame.findViewById(R.id.group_layout);
            assertTrue(opened.isGroupVisible());
            assertEquals(2, opened.getAdapter().getItemCount());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /** The exposures the server counted for GG-81, waiting up to 30 s for one. */
    private static int exposures() throws Exception {
        int n = 0;
        for (int i = 0; i < 300 && n == 0; i++) {
            try (InputStream in = new URL(UrlManager.getAdvertUrl("GG-81", 0, 0)).openStream()) {
                n = number("cyynum", in);
            }
            Thread.sleep(100);
        }
        return n;
    }

    private int probes;

    /**
     * The clicks the server counted for GG-81, waiting up to 30 s for the count expected. The server
     * answers a click report with its count, so each probe is one of its own, taken off.
     */
    private int clicks(int expected) throws Exception {
        int n = 0;
        for (int i = 0; i < 300 && (i == 0 || n < expected); i++) {
            Thread.sleep(100);
            try (InputStream in = new URL(UrlManager.getAdvertReportUrl(0, "GG-81", 0, 0)).openStream()) {
                n = number("count", in) - ++probes;
            }
        }
        return n;
    }

    private static int number(String key, InputStream in) throws Exception {
        Matcher m = Pattern.compile("\"" + key + "\":(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }
}
