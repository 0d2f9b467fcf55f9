package com.fenvozo.ffmob.common.adservices.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * The notification of an ad app's download, on the support library's builder, in the SDK's own
 * channel and with the app's icon.
 */
public class FFTNotificationBuilder {

    private static final String CHANNEL_ID = "fft_apk";

    private final NotificationCompat.Builder builder;

    private FFTNotificationBuilder(NotificationCompat.Builder builder) {
        this.builder = builder;
    }

    public static FFTNotificationBuilder builderBySupportV4(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        return new FFTNotificationBuilder(new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon));
    }

    public FFTNotificationBuilder setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public FFTNotificationBuilder setContentTitle(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public FFTNotificationBuilder setContentText(String text) {
        builder.setContentText(text);
        return this;
    }

    public FFTNotificationBuilder setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public Notification build() {
        return builder.build();
    }
}
