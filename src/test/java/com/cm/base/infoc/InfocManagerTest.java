package com.cm.base.infoc;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.cm.base.infoc.model.InfocListener;
import com.ixneren.readerapi.network.UrlManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfocManagerTest {

    @Test
    public void aSyncReportIsPostedAtOnceAndDeferredOnesAtTheCacheLimit() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            ContentValues fields = new ContentValues();
            fields.put("action", 0);
            InfocManager.init(RuntimeEnvironment.getApplication(), "reader_action", fields, 3, new InfocListener() {
            });
            ContentValues values = new ContentValues();
            values.put("action", 1);

            InfocManager.reportData("reader_action", values, true);
            assertEquals(1, waitForReports(server, 1));
            InfocManager.reportData("reader_action", values, false);
            InfocManager.reportData("reader_action", values, false);
            InfocManager.reportEncoded("reader_action", "action=2", false);
            assertEquals(4, waitForReports(server, 4));
        } finally {
            server.stop();
        }
    }

    private int probes;

    /** How many reports the server holds (its count less this test's own probes), waiting up to 30 s. */
    private int waitForReports(ContentServer server, int expected) throws Exception {
        int count = 0;
        for (int i = 0; i < 300 && count < expected; i++) {
            Thread.sleep(100);
            count = probe(server) - ++probes;
        }
        return count;
    }

    private static int probe(ContentServer server) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/infoc").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{}".getBytes());
        }
        try (InputStream in = c.getInputStream()) {
            return Integer.parseInt(new Scanner(in).useDelimiter("\\A").next().replaceAll(".*\"count\":(\\d+).*", "$1"));
        }
    }
}
