package com.ixneren.ads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixneren.readerapi.common.GlobalConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app (extra "Down_App_Action": its URL) into the APK folder, or a plug-in (extra
 * "Down_apk_plugin_Action" set) into the plug-in folder.
 */
public class AdvertisementService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent != null ? intent.getStringExtra("Down_App_Action") : null;
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String dir = intent.hasExtra("Down_apk_plugin_Action") ? GlobalConstants.PLUGIN_DIR : GlobalConstants.APK_DIR;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, new File(dir, url.substring(url.lastIndexOf('/') + 1)));
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private static void download(String url, File target) {
        File part = new File(target.getPath() + ".part");
        try {
            target.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            part.renameTo(target);
        } catch (Exception e) {
            part.delete();
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
