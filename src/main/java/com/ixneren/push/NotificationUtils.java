/*
 * Builds and posts system notifications for the push module, using the platform
 * Notification.Builder on API 26 and above and the support NotificationCompat.Builder below it.
 * Callers chain the setters to fill fields on the instance, then call show or buildNotification.
 * Both methods copy those fields into a fresh builder, so fields must be set before either call,
 * and they carry over to later calls on the same instance. On API 26+ the constructor registers
 * one high-importance channel, and createBuilder targets that channel. Flag bits passed to
 * setFlags are OR-ed onto the Notification after it is built.
 */
package com.ixneren.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class NotificationUtils extends ContextWrapper {
    /**
     * Used both for the channel created in the constructor and by every API 26+ builder.
     * PushHelper uses the same literal, so both classes post to one channel.
     */
    private static final String CHANNEL_ID = "PUSH_NOTIFY_ID";
    private static final String CHANNEL_NAME = "PUSH_NOTIFY_NAME";

    private NotificationManager notificationManager;

    private boolean ongoing = false;
    private RemoteViews contentView = null;
    private PendingIntent contentIntent = null;
    private String ticker = "";
    /**
     * Passed straight to setPriority on both builders. The value 0 is the platform's default
     * priority level.
     */
    private int priority = 0;
    private boolean onlyAlertOnce = false;
    /**
     * 0 means unset, because the builders only call setWhen for a non-zero value. As a result, the
     * timestamp cannot be set to the epoch itself.
     */
    private long when = 0L;
    private Uri sound = null;
    /**
     * Bit mask of Notification.DEFAULT_* values. A value of 0 skips setDefaults entirely.
     */
    private int defaults = 0;
    private long[] vibrate = null;
    /**
     * Stays null until setFlags is called. Each element is OR-ed onto the built Notification's
     * flags; for example {FLAG_NO_CLEAR} keeps it from being cleared along with other
     * notifications.
     */
    private int[] flags;

    public NotificationUtils(Context context) {
        super(context);
        // The channel must exist before anything is posted with CHANNEL_ID on API 26+, so it is
        // registered once per instance here rather than on each show. Registering an existing id
        // again does not add a second channel.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    public NotificationManager getNotificationManager() {
        // Fetched lazily on first use and cached for the lifetime of this instance.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Builds the notification the same way as buildNotification, then posts it under id. A later
     * show with the same id replaces the notification already on screen.
     */
    public void show(int id, String title, String context, int icon) {
        Notification notification;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            notification=createBuilder(title,context,icon).build();
        } else {
            notification=createCompatBuilder(title,context,icon).build();
        }

        // Runs after build because builder calls such as setOngoing and setAutoCancel write the
        // same field, and OR-ing keeps their bits. For example, FLAG_AUTO_CANCEL from the builder
        // plus a caller's FLAG_INSISTENT leaves both bits set.
        if (flags != null && flags.length>0) {
            for (int i = 0; i < flags.length; i++) {
                notification.flags|=flags[i];
            }
        }

        getNotificationManager().notify(id, notification);
    }

    public void cancelAll() {
        getNotificationManager().cancelAll();
    }

    /**
     * Same construction as show, but returns the notification without posting it, so the caller
     * chooses the id and the manager.
     */
    public Notification buildNotification(String title, String context, int icon) {
        Notification notification;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            notification=createBuilder(title,context,icon).build();
        } else {
            notification=createCompatBuilder(title,context,icon).build();
        }

        if (flags != null && flags.length>0) {
            for (int i = 0; i < flags.length; i++) {
                notification.flags|=flags[i];
            }
        }
        return notification;
    }

    /**
     * Called only from the constructor's API 26+ branch. The vibration pattern {100,100,200} means
     * wait 100 ms, vibrate 100 ms, then pause 200 ms. Secret lock-screen visibility hides the
     * notification on a secure lock screen.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        NotificationChannel channel=
                new NotificationChannel(CHANNEL_ID,CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);
        channel.canBypassDnd();
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.canShowBadge();
        channel.enableVibration(true);
        channel.getAudioAttributes();
        channel.getGroup();
        channel.setBypassDnd(true);
        channel.setVibrationPattern(new long[]{100,100,200});

        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * Builder for below API 26, so no channel id is given. Optional fields are applied only when
     * set: a null view, intent, sound or vibrate, an empty ticker, and a zero when or defaults are
     * skipped, leaving the builder's own defaults.
     */
    private NotificationCompat.Builder createCompatBuilder(String title, String context, int icon) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext());
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }

        // The priority field is applied after the branch above, so it replaces PRIORITY_DEFAULT.
        // When priority is left at 0, the result equals that default anyway.
        builder.setContentTitle(title).setContentText(context).setSmallIcon(icon)
                .setPriority(priority).setOnlyAlertOnce(onlyAlertOnce).setOngoing(ongoing);

        if (contentView != null) {
            builder.setContent(contentView);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        if (ticker != null && ticker.length() > 0) {
            builder.setTicker(ticker);
        }

        if (when != 0L) {
            builder.setWhen(when);
        }

        if (sound != null) {
            builder.setSound(sound);
        }

        if (defaults != 0) {
            builder.setDefaults(defaults);
        }

        if (vibrate != null) {
            builder.setVibrate(vibrate);
        }

        // Auto-cancel is always on here, so tapping the notification removes it. setFlags cannot
        // turn this off because flags are only OR-ed in.
        builder.setAutoCancel(true);
        return builder;
    }

    /**
     * Needs API 26 for the channel-aware constructor. It mirrors createCompatBuilder field for
     * field, but on this API level the channel's settings take the place of the per-notification
     * sound, defaults and vibrate values.
     */
    @RequiresApi(26)
    private Notification.Builder createBuilder(String title, String context, int icon) {
        Notification.Builder builder =
                new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(context)
                        .setSmallIcon(icon)
                        .setOngoing(ongoing)
                        .setPriority(priority)
                        .setOnlyAlertOnce(onlyAlertOnce)
                        .setAutoCancel(true);
        if (contentView != null) {
            builder.setContent(contentView);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        if (ticker != null && ticker.length()>0) {
            builder.setTicker(ticker);
        }

        if (when != 0L) {
            builder.setWhen(when);
        }

        if (sound != null) {
            builder.setSound(sound);
        }

        if (defaults != 0) {
            builder.setDefaults(defaults);
        }

        if (vibrate != null) {
            builder.setVibrate(vibrate);
        }

        return builder;
    }

    /**
     * The setters only store values and return this for chaining. Nothing takes effect until show
     * or buildNotification builds a new notification.
     */
    public NotificationUtils setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public NotificationUtils setContent(RemoteViews contentView) {
        this.contentView = contentView;
        return this;
    }

    public NotificationUtils setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public NotificationUtils setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationUtils setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationUtils setOnlyAlertOnce(boolean onlyAlertOnce) {
        this.onlyAlertOnce = onlyAlertOnce;
        return this;
    }

    public NotificationUtils setWhen(long when) {
        this.when = when;
        return this;
    }

    public NotificationUtils setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public NotificationUtils setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public NotificationUtils setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * Varargs parameter. Calling setFlags() with no arguments stores an empty array, which show
     * and buildNotification treat the same as null.
     */
    public NotificationUtils setFlags(int... flags) {
        this.flags = flags;
        return this;
    }
}
