package com.ixneren.reader.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.readerapi.network.UrlManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInstallReporterTest {

    @Test
    public void reportsTheInstalledCompetingAppsOnceAWeek() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            PackageInfo app = new PackageInfo();
            app.packageName = "com.example.reader";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);

            new AppInstallReporter().startReporting("7");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            for (int i = 0; i < 300 && AppPrefs.getInstance().getAppListReportTime() == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            long firstReport = AppPrefs.getInstance().getAppListReportTime();
            for (int i = 0; i < 300 && AppPrefs.getInstance().getAppListReportTime() == firstReport; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("\"count\":2", reportAgain(server, "7").replaceAll(".*(\"count\":\\d+).*", "$1"));
        } finally {
            server.stop();
        }
    }

    private static String reportAgain(ContentServer server, String uid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/reportContendApps").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("contendAppIds=1&uid=" + uid).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
