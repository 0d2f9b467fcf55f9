package com.ixneren.ads.utils;

import static com.ixneren.ads.view.AdvtisementRewardVideoAdViewTest.openAtSecondChapter;
import static com.ixneren.ads.view.AdvtisementRewardVideoAdViewTest.settle;
import static com.ixneren.ads.view.AdvtisementRewardVideoAdViewTest.turnPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.UrlManager;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The reader's rest video (GG-72, a TT full-screen video): on Wi-Fi it plays every third chapter. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {

    @Test
    public void theRestVideoPlaysByTheThirdChapterOnWifi() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            GlobalApp.getInstance().setUser(new AccountData());
            ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

            // Readers that other tests left open count the slot's answers too: the third chapter
            // is the latest it may come at.
            ReadActivity reader = openAtSecondChapter().get();
            if (ShadowToast.getLatestToast() == null) {
                turnPage(reader);
            }
            settle(() -> ShadowToast.getLatestToast() != null);
            assertEquals("看个广告，休息一下~", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        } finally {
            server.stop();
        }
    }
}
