package com.ixneren.reader.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixneren.readerapi.entity.VersionInfo;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.VersionParser;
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

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateDialogTest {

    @Test
    public void showsTheNewVersionAndUpdateDownloadsItsApk() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            String json;
            try (InputStream in = new URL(UrlManager.getVersionInfoUrl()).openStream()) {
                json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            }
            VersionInfo info = VersionParser.parseVersionInfo(json);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            VersionUpdateDialog dialog = VersionUpdateDialog.newInstance(info);
            dialog.showIn(activity);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
            dialog.findViewById(R.id.btn_dialog_confirm).performClick();
            Intent download = shadowOf(activity).getNextStartedService();
            assertEquals("http://127.0.0.1:" + server.port() + "/apk", download.getStringExtra("Down_App_Action"));
        } finally {
            server.stop();
        }
    }
}
