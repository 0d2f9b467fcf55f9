package com.ixneren.ads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.ZTAdApkDwonBean;
import com.ixneren.readerapi.utils.CacheHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app (extra "Down_App_Action": its URL) into the APK folder, named by its URL's hash
 * and recorded with its size (so that an ad's next click installs it), or a plug-in (extra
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
        final File target = intent.hasExtra("Down_apk_plugin_Action") ? new File(GlobalConstants.PLUGIN_DIR, url.substring(url.lastIndexOf('/') + 1))
                : new File(GlobalConstants.APK_DIR + url.hashCode() + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, target);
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
            CacheHelper.get(GlobalApp.getInstance()).put(target.getPath(), new ZTAdApkDwonBean(part.length()));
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
