package com.ixneren.reader.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartNewWebActivityTest {

    @Test
    public void loadsTheServersPageShowsItsTitleAndAnErrorPageWhenItFails() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            String url = UrlManager.getIntegralRulesUrl();
            Intent intent = new Intent().putExtra("url", url);
            StartNewWebActivity activity = Robolectric.buildActivity(StartNewWebActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = activity.findViewById(R.id.inner_web_view);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());

            String html;
            try (InputStream in = new URL(url).openStream()) {
                html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            }
            String title = html.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
            assertEquals("积分规则", ((TitleBarView) activity.findViewById(R.id.title_bar_view)).getTitle());

            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", url);
            EmptyView error = activity.findViewById(R.id.error_view);
            assertEquals(activity.getString(R.string.txt_empty_net_err), ((TextView) error.getChildAt(1)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void scorePageKeepsOneBottomBarOverResumes() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/cx/userscore/myscore").putExtra("web_refresh_flag", 2);
        ActivityController<StartNewWebActivity> controller = Robolectric.buildActivity(StartNewWebActivity.class, intent).setup();
        controller.pause().resume();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.bottom_view)).getChildCount());
    }

    @Test
    public void aPullOnAPageScrolledDownScrollsThePageInsteadOfReloadingIt() {
        StartNewWebActivity activity = Robolectric.buildActivity(StartNewWebActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:1/cx/userscore/myscore")).setup().get();
        WebViewController controller = activity.findViewById(R.id.web_view);
        assertFalse(controller.canChildScrollUp());
        ((WebView) activity.findViewById(R.id.inner_web_view)).scrollTo(0, 500);
        assertTrue(controller.canChildScrollUp());
    }

    @Test
    public void backOnAPagesConfirmLeavesItOpenUntilThePageGetsItsAnswer() {
        StartNewWebActivity activity = Robolectric.buildActivity(StartNewWebActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:1/p")).setup().get();
        WebView web = activity.findViewById(R.id.inner_web_view);
        JsResult answer = new JsResult(null);
        shadowOf(web).getWebChromeClient().onJsConfirm(web, "http://127.0.0.1:1/p", "确定？", answer);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(answer).wasCancelled());
    }
}
