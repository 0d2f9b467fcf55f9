/*
 * Launches the system package installer for a downloaded APK and listens for package-added
 * broadcasts to learn when the install completes. startInstall or watchPackage stores tasks by
 * package name in pendingInstalls, and the receiver is registered once, on first use. When a
 * broadcast names a pending package, the task is removed and the tracker marks it installed. A
 * notification that launches the app is then posted, and a request goes to the ad id URL.
 */
package com.fenvozo.ffmob.common.adservices.downloader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.fenvozo.ffmob.util.HttpUtils;
import com.fenvozo.ffmob.util.UrlUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FFTAPKInstaller extends BroadcastReceiver {

    private final APKStatusTracker statusTracker;

    FFTAPKInstaller(APKStatusTracker statusTracker) {
        this.statusTracker = statusTracker;
    }

    /**
     * Returns false without registering anything when the APK file is missing. The task is stored
     * and the receiver registered before the installer starts, so the broadcast from a quick
     * install is not missed.
     */
    public final boolean startInstall(Context context, File apk, AppInstallTask task) {
        Intent intent = buildInstallIntent(context, apk);
        if(intent != null) {
            pendingInstalls.put(task.packageName, task);
            // Using the application context keeps the registration alive after the calling
            // activity ends.
            registerReceiver(context.getApplicationContext());
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public final Intent buildInstallIntent(Context context, File apk) {
        Intent intent = null;
        if (apk.exists()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android 7 a file: URI may not leave the app; the installer reads the file
                // through the app's FileProvider.
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            }
        }
        return intent;
    }

    /**
     * Only read and set inside the synchronized registerReceiver. The receiver is never
     * unregistered here, so once true it stays true.
     */
    private boolean installRegistered = false;
    private final Map<String, AppInstallTask> pendingInstalls = new ConcurrentHashMap<String, AppInstallTask>();

    private synchronized void registerReceiver(Context context) {
        if(!installRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.registerReceiver(this, filter);
            this.installRegistered = true;
        }
    }

    /**
     * Works like startInstall but does not launch the installer; the task simply waits for the
     * package-added broadcast.
     */
    public void watchPackage(AppInstallTask task, Context context) {
        this.pendingInstalls.put(task.packageName, task);
        registerReceiver(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data string looks like package:com.example.app, and stripping the prefix leaves the
        // bare package name used as the map key.
        String pck = intent.getDataString();
        if (pck != null && pck.startsWith("package:")) {
            pck = pck.substring("package:".length());
        }
        // Broadcasts for packages with no pending task are ignored, and remove ensures each task
        // is handled at most once.
        if(this.pendingInstalls.containsKey(pck)) {
            notifyInstalled(this.pendingInstalls.remove(pck), context);
        }
    }

    private void notifyInstalled(AppInstallTask task, Context context) {
        // A notification id of 0 or less skips everything below, including marking the status
        // installed and the ad URL request.
        if(task != null && task.notificationId > 0) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            PackageManager packageManager = context.getPackageManager();
            FFTNotificationBuilder builder = task.getNotificationBuilder(context);
            Intent launchIntent = packageManager.getLaunchIntentForPackage(task.packageName);
            // notificationId as request code keeps each task's PendingIntent separate. Immutable,
            // as SDK 31 and later require one of the two mutability flags.
            if(launchIntent != null) {
                PendingIntent pendingIntent = PendingIntent.getActivity(context, task.notificationId, launchIntent, PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pendingIntent);
            }
            builder.setContentText("点击启动").setContentTitle("应用已安装").setAutoCancel(false);
            this.statusTracker.markInstalled(task.packageName);
            // Posting under the same tag and id replaces any notification already shown under that
            // pair.
            manager.notify("FFT_APKDOWN_NOTIFY", task.notificationId, builder.build());
            // Appends act=4 to the ad id, which serves as a URL, and sends a GET to it.
            HttpUtils.get(UrlUtils.appendIntParam(task.getAdId(), "act", 4));
        }
    }
}
