package com.ixneren.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixneren.ads.utils.AdInitializer;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.UrlManager;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertManagerTest {

    /** The server's slot ids replace the built-in ones of their network; other slots keep theirs. */
    @Test
    public void serverConfigIsMergedIntoTheBuiltInTable() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            String spread = AdvertManager.getAdValue("TT_SDK", "GG-1");
            assertFalse(spread.isEmpty());
            AdInitializer.init();
            for (int i = 0; i < 300 && !"9031".equals(AdvertManager.getAdValue("ADX_SDK", "GG-31")); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("9031", AdvertManager.getAdValue("ADX_SDK", "GG-31"));
            assertEquals("stand-in", AdvertManager.getAdAppKey("ADX_SDK"));
            assertEquals(spread, AdvertManager.getAdValue("TT_SDK", "GG-1"));
        } finally {
            server.stop();
        }
    }

    /** A VIP or an ad-free user sees no ads; another user sees them. */
    @Test
    public void vipAndAdFreeUsersAreShielded() {
        AccountData user = new AccountData();
        GlobalApp.getInstance().setUser(user);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdvertManager.isAdShielded("GG-3"));
        user.setIsVip(1);
        assertTrue(AdvertManager.isAdShielded("GG-3"));
        user.setIsVip(0);
        user.setShieldAd(1);
        assertTrue(AdvertManager.isAdShielded("GG-31"));
    }
}
