package com.ixneren.reader.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixneren.reader.ui.SocialShareActivity;
import com.ixneren.reader.ui.WebViewActivity;
import com.ixneren.reader.ui.util.H5Android;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pages of the content server in the app's web screens; the page's bridge calls are made on the bridge object. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Opens the page in the screen and makes the bridge call that the page's script makes. */
    private static <T extends Activity> T openAndCallBridge(Class<T> screen, String url, String method) throws Exception {
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("url", url)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.inner_web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Matcher call = Pattern.compile("stub\\." + method + "\\(JSON\\.stringify\\((.*?)\\)\\);</script>").matcher(html);
        assertTrue(call.find());
        H5Android bridge = (H5Android) shadowOf(web).getJavascriptInterface("stub");
        H5Android.class.getMethod(method, String.class).invoke(bridge, call.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void adPageSharesItsBookAndClosesAndTheScorePageSetsTheTitleButton() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            WebViewActivity ad = openAndCallBridge(WebViewActivity.class, UrlManager.getDetailUrl("10002"), "shareConfig");
            ((TitleBarView) ad.findViewById(R.id.title_bar_view)).getTvRightView().performClick();
            Intent share = shadowOf(ad).getNextStartedActivity();
            assertEquals(SocialShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals("h5Web", share.getStringExtra("share"));
            ((H5Android) shadowOf((WebView) ad.findViewById(R.id.inner_web_view)).getJavascriptInterface("stub")).back();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ad.isFinishing());

            String score = UrlManager.getMainUrl() + "/cx/userscore/myscore";
            StartNewWebActivity page = openAndCallBridge(StartNewWebActivity.class, score, "postMessage");
            TitleBarView title = page.findViewById(R.id.title_bar_view);
            assertEquals("积分规则", title.getTvRightView().getText().toString());
            title.getTvRightView().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(UrlManager.getIntegralRulesUrl(),
                    shadowOf((WebView) page.findViewById(R.id.inner_web_view)).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineShowsTheRetryButtonThatReloadsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchWebViewActivity search = Robolectric.buildActivity(SearchWebViewActivity.class,
                new Intent().putExtra("bookId", "10001")).setup().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.replay_load).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.web_view).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        search.findViewById(R.id.replay_load).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, search.findViewById(R.id.replay_load).getVisibility());
        assertEquals(UrlManager.getDetailUrl("10001"), shadowOf((WebView) search.findViewById(R.id.inner_web_view)).getLastLoadedUrl());

        DetailWebViewActivity detail = Robolectric.buildActivity(DetailWebViewActivity.class,
                new Intent().putExtra("url", UrlManager.getDetailUrl("10001"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = detail.findViewById(R.id.inner_web_view);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", UrlManager.getDetailUrl("10001"));
        EmptyView error = detail.findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
    }
}
