package com.ixneren.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.push.jpush.JPushManager;
import com.ixneren.reader.monthly.MonthlyActivity;
import com.ixneren.reader.ui.FlashActivity;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.setting.SettingActivity;
import com.ixneren.dbservice.entity.AccountData;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent message(String link) {
        return new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.TITLE", "新章节").putExtra("cn.jpush.android.MESSAGE", "更新了")
                .putExtra("cn.jpush.android.MSG_ID", "7").putExtra("cn.jpush.android.EXTRA", "{\"action_data\":\"" + link + "\"}");
    }

    /** The activity that PushLandingActivity starts for a link, the app being in the foreground or not. */
    private Intent land(String link, boolean background) {
        Intent in = PushLandingActivity.createIntent(app, PushHelper.PushProvider.JPush, PushHelper.PushType.Message, "7", link, background);
        PushLandingActivity landing = Robolectric.buildActivity(PushLandingActivity.class, in).create().get();
        assertTrue(landing.isFinishing());
        return shadowOf(landing).getNextStartedActivity();
    }

    @Test
    public void customMessageShowsANotificationThatLandsOnTheLinkedScreen() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        app.sendBroadcast(message("FREEBOOK/OriginPage/" + MonthlyActivity.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新章节", shadowOf(notification).getContentTitle().toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushLandingActivity.class.getName(), opened.getComponent().getClassName());
        Intent next = shadowOf(Robolectric.buildActivity(PushLandingActivity.class, opened).create().get()).getNextStartedActivity();
        assertEquals(MonthlyActivity.class.getName(), next.getComponent().getClassName());

    }

    @Test
    public void registrationIdReachesTheServerOnce() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            AccountData user = new AccountData();
            user.setId(5);
            CacheHelper.getInstance(app).put(GlobalConstants.USER_INFO_KEY, user);
            shadowOf(Looper.getMainLooper()).idle();
            String id = JPushManager.getRegistrationId();
            assertFalse(id.isEmpty());
            for (int i = 0; i < 600 && !id.equals(AppPrefs.getInstance().getString("JPUSH_REGISTION_ID")); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(app.getPackageName())
                    .putExtra("cn.jpush.android.REGISTRATION_ID", id));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300);
            try (InputStream in = new URL(UrlManager.ApiEndpoint.getPushEndpoint().getDomainName()
                    + UrlManager.ApiEndpoint.getPushEndpoint().getRequestAddress() + "?jgcid=" + id).openStream()) {
                assertEquals("{\"code\":0,\"count\":2,\"received\":0}", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } finally {
            server.stop();
        }
    }

    /** A link opened while the app is in the background lands, after the splash and the main frame, as in the foreground. */
    @Test
    public void backgroundLinkLandsAfterTheSplash() {
        UrlManager.init("http://127.0.0.1:1");
        FlashActivity splash = Robolectric.buildActivity(FlashActivity.class,
                land("cread://" + app.getPackageName() + "/bookdetail?bookid=10002", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent landing = shadowOf(splash).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Intent book = shadowOf(Robolectric.buildActivity(PushLandingActivity.class, landing).create().get()).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("10002", book.getStringExtra("bookId"));
    }

    @Test
    public void landingRoutesEachLinkForm() {
        UrlManager.init("http://127.0.0.1:1");
        assertEquals(FlashActivity.class.getName(), land("", false).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), land("FREEBOOK/OriginPage/" + SettingActivity.class.getName(), false).getComponent().getClassName());
        assertEquals(FrameActivity.class.getName(), land("FREEBOOK/OriginPage/com.example.Missing", false).getComponent().getClassName());
        Intent detail = land("cread://" + app.getPackageName() + "/bookdetail?bookid=10002", false);
        assertEquals("10002", detail.getStringExtra("bookId"));
        Intent web = land("cread://" + app.getPackageName() + "/web?url=http%3A%2F%2Fh%2Fp", false);
        assertEquals(StartNewWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h/p", web.getStringExtra("url"));
        ShelfBook book = (ShelfBook) land("androidfreebookh5://h5?bookid=10003&bookname=B&authorname=A", false).getSerializableExtra("h5_post_activity");
        assertEquals("10003", book.getBookId());
        assertEquals("http://127.0.0.1:1/push?link=news", land("news", false).getStringExtra("url"));
        Intent spread = land("news", true);
        assertEquals(FlashActivity.class.getName(), spread.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/push?link=news", spread.getDataString());
        assertEquals(SettingActivity.class.getName(), land("FREEBOOK/OriginPage/" + SettingActivity.class.getName(), true).getStringExtra("other_activity"));
    }
}
