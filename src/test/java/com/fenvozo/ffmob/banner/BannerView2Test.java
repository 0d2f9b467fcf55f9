package com.fenvozo.ffmob.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.fenvozo.ffmob.ServerConfig;
import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.ixneren.readerapi.network.UrlManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import contentserver.ContentServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerView2Test {

    private final StringBuilder events = new StringBuilder();
    private FFTWebview web;

    /** The page from the ADX host calls each bridge handler as the stand-in's page does. */
    @Test
    public void thePageLoadsShowsReportsAndClicksItsAdThroughTheBridge() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            String base = "http://127.0.0.1:" + server.port();
            UrlManager.init(base);
            ServerConfig.getInstance().setHost(UrlManager.getDomainAdx());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            BannerView2 banner = new BannerView2(activity, "stand-in", "9014", new BannerListener2() {
                @Override
                public void onAdReady() {
                    events.append("ready;");
                }

                @Override
                public void onAdFail() {
                    events.append("fail;");
                }
            });
            banner.load(new LoadParams(0));
            web = (FFTWebview) banner.getChildAt(0);
            String page = base + "/domainAdx/h5/banner/banner.html#posid=9014&rf=0";
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
            assertTrue(get(page.replace("#", "?")).contains("fftbridge://"));

            JSONObject slot = new JSONObject(call("default", "1", "{}").getString("data"));
            assertEquals("9014", slot.getString("posId"));
            assertEquals("stand-in", slot.getString("appId"));

            JSONObject ad = new JSONObject(call("loadad", "2", "{\"count\":1}").getString("data")).getJSONObject("ad");
            assertEquals("新书推荐", ad.getString("title"));
            call("adlifeevent", "3", "{\"type\":\"ADReady\"}");
            assertEquals(View.VISIBLE, web.getVisibility());
            call("disp", "4", "{\"dispurls\":" + ad.getJSONArray("dispUrls") + "}");
            call("click", "5", "{\"adInfo\":" + ad + "}");
            assertEquals(ad.getString("landingUrl"), shadowOf(activity).getNextStartedActivity().getDataString());
            call("adlifeevent", "6", "{\"type\":\"ADLoadFail\"}");
            assertEquals("ready;fail;", events.toString());
            String counts = "";
            for (int i = 0; i < 300 && !counts.contains("\"click\":1,\"disp\":1"); i++) {
                Thread.sleep(100);
                counts = get(base + "/domainAdx/track?posid=9014");
            }
            assertEquals("{\"code\":0,\"counts\":{\"click\":1,\"disp\":1}}", counts);

            JSONObject unknown = call("nosuch", "7", "{}");
            assertEquals("7 ERROR Handler Not Found", unknown.getString("callbackId") + " "
                    + unknown.getString("status") + " " + unknown.getString("data"));
            banner.load(new LoadParams(0));
            assertEquals("reload", lastMessage().getString("name"));
        } finally {
            server.stop();
        }
    }

    /** Calls a handler as the page does and gives the last message that the page got. */
    private JSONObject call(String handler, String callbackId, String params) throws Exception {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fftbridge://" + handler
                + "?callbackId=" + callbackId + "&params=" + Uri.encode(params));
        for (int i = 0; i < 300 && !lastMessage().optString("callbackId").equals(callbackId)
                && !handler.equals("adlifeevent") && !handler.equals("disp") && !handler.equals("click"); i++) {
            Thread.sleep(100);
        }
        return lastMessage();
    }

    private JSONObject lastMessage() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        return script == null ? new JSONObject()
                : new JSONObject(script.substring("FFTBridge.receive(".length(), script.length() - 1));
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
