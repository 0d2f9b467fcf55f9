package com.fenvozo.ffmob.common.adservices.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FFTAPKInstallerTest {

    private static final String PKG = "com.example.reader";

    /** The installer opens; once the package is added the app's launch is offered and reported. */
    @Test
    public void offersTheInstalledAppAndReportsTheInstall() throws Exception {
        ContentServer server = ContentServer.start(0);
        forgetFileProviderRoots();
        try {
            String base = "http://127.0.0.1:" + server.port();
            Application context = RuntimeEnvironment.getApplication();
            final StringBuilder changes = new StringBuilder();
            FFTAPKInstaller installer = new FFTAPKInstaller(new APKStatusTracker(new StatusReporter() {
                @Override
                public void report(String pkgName, APKManager.APKStatus oldStatus, APKManager.APKStatus newStatus) {
                    changes.append(pkgName).append(' ').append(oldStatus).append('>').append(newStatus);
                }
            }));
            File apk = APKFileResolver.resolve(context, PKG);
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), new byte[]{1});
            AppInstallTask task = AppInstallTask.builder().setNotificationId(9).setPackageName(PKG)
                    .setAdId(base + "/domainAdx/track?posid=apk&ev=install").build();

            assertTrue(installer.startInstall(context, apk, task));
            Intent install = shadowOf(context).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // From Android 7 a file: URI may not leave the app.
            assertEquals("content", install.getData().getScheme());
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = PKG;
            launcher.activityInfo.name = PKG + ".Main";
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), launcher);
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
            shadowOf(Looper.getMainLooper()).idle();

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals("应用已安装", shadowOf(shadowOf(manager).getNotification("FFT_APKDOWN_NOTIFY", 9)).getContentTitle());
            assertEquals(PKG + " NONE>INSTALLED", changes.toString());
            String counts = "";
            for (int i = 0; i < 300 && !counts.contains("\"install\":1"); i++) {
                Thread.sleep(100);
                counts = get(base + "/domainAdx/track?posid=apk");
            }
            assertEquals("{\"code\":0,\"counts\":{\"install\":1}}", counts);
        } finally {
            server.stop();
            forgetFileProviderRoots();
        }
    }

    /** FileProvider keeps the folders of its first call in this JVM, and each test has folders of its own. */
    private static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
