package com.ixneren.reader.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ixneren.readerapi.content.ChapterDownloadManager;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {

    @Test
    public void aTabClickShowsThatTabsPage() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChapterDownloadManager.class),
                    Robolectric.setupService(ChapterDownloadManager.class).onBind(null));
            FrameActivity frame = Robolectric.buildActivity(FrameActivity.class,
                    new Intent().putExtra(FrameActivity.JUMP_FLAG, 0)).setup().get();

            ((ViewGroup) frame.findViewById(R.id.buttom_view)).getChildAt(1).performClick();

            FragmentManager fragments = frame.getSupportFragmentManager();
            assertTrue(fragments.findFragmentByTag("BOUTIQUE").isVisible());
            assertFalse(fragments.findFragmentByTag("BOOKSHELF").isVisible());
        } finally {
            server.stop();
        }
    }
}
