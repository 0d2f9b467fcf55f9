package com.ixneren.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixneren.ads.AdApkDownLoadDialog;
import com.ixneren.ads.AdvertisementService;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.TaskCenterActivity;
import com.ixneren.reader.ui.WebViewActivity;
import com.ixneren.readerapi.common.GlobalConstants;
import com.mianfei.book.R;

import java.io.File;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** An ad's click goes where its type and address say (its count is the screens' tests'). */
@RunWith(RobolectricTestRunner.class)
public class AdActionRouterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** An app's ad downloads it at once on Wi-Fi; on another network only once its dialog is confirmed. */
    @Test
    public void anAppDownloadsOnWifiOrAfterItsDialog() {
        network(ConnectivityManager.TYPE_MOBILE);
        AdActionRouter.handleAdClick(activity, ad(0, "http://127.0.0.1/app.apk"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedService());
        AdApkDownLoadDialog dialog = (AdApkDownLoadDialog) activity.getFragmentManager().findFragmentByTag(AdApkDownLoadDialog.class.getName());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("http://127.0.0.1/app.apk", service().getStringExtra("Down_App_Action"));

        network(ConnectivityManager.TYPE_WIFI);
        AdActionRouter.handleAdClick(activity, ad(0, "http://127.0.0.1/app2.apk"), null);
        assertEquals("http://127.0.0.1/app2.apk", service().getStringExtra("Down_App_Action"));
    }

    /** An app that the download service fetched whole installs from its file at the ad's next click. */
    @Test
    public void aDownloadedAppInstallsAtTheNextClick() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            String url = "http://127.0.0.1:" + server.port() + "/apk";
            // The folders are fixed at their first use in this test JVM: the provider is to see the same storage.
            ShadowEnvironment.setExternalStorageDirectory(new File(GlobalConstants.ROOT_DIR).getParentFile().toPath());
            Robolectric.buildService(AdvertisementService.class, new Intent().putExtra("Down_App_Action", url)).create().startCommand(0, 1);
            File apk = new File(GlobalConstants.APK_DIR + url.hashCode() + ".apk");
            for (int i = 0; i < 300 && !apk.exists(); i++) {
                Thread.sleep(100);
            }
            AdActionRouter.handleAdClick(activity, ad(0, url), null);
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());
        } finally {
            server.stop();
        }
    }

    /** An in-app class opens that screen (a main frame's tab goes to the main frame by name); a web address opens its page. */
    @Test
    public void anInAppClassOpensItsScreenAndAnAddressItsPage() {
        network(ConnectivityManager.TYPE_WIFI);
        AdActionRouter.handleAdClick(activity, ad(1, "FREEBOOK/EarnIntegral/" + TaskCenterActivity.class.getName()), null);
        assertEquals(TaskCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AdActionRouter.handleAdClick(activity, ad(1, "FREEBOOK/EarnIntegral/" + FrameActivity.class.getName() + ".CompetitiveFragment"), null);
        assertEquals(FrameActivity.class.getName() + ".CompetitiveFragment", shadowOf(activity).getNextStartedActivity().getStringExtra("other_activity"));
        AdActionRouter.handleAdClick(activity, ad(1, "http://127.0.0.1/page?u=${imei}"), null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(!page.getStringExtra("url").contains("${imei}"));
        assertEquals(7, page.getIntExtra("ad_adid", 0));
    }

    private void network(int type) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Intent service() {
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(AdvertisementService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static AdvertData ad(int urlType, String url) {
        AdvertData ad = new AdvertData();
        ad.setAdvId("GG-3");
        ad.setAdId(7);
        ad.setAdUrlType(urlType);
        ad.setQuoteUrl(url);
        return ad;
    }
}
