/*
 * Routes an incoming push to the app, either by posting a tappable notification or by opening the
 * landing screen right away, depending on the isShowNotice flag. Both paths use the intent from
 * getLandingIntent, which passes every push detail to PushLandingActivity along with whether the
 * app was in the background. A live URL is ignored while the live plugin is not ready.
 * showNotification builds through NotificationUtils. The remaining helpers post directly with the
 * platform builder and a statically cached NotificationManager, using the same channel id literal
 * as NotificationUtils.
 */
package com.ixneren.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.ixneren.live.LivePluginManager;
import com.ixneren.live.LiveRouter;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

public class PushHelper {

    private PushHelper() {
    }

    /**
     * Each constant's toString name travels as an intent extra and is compared as a string by
     * PushLandingActivity, so renaming a constant changes what the landing screen matches.
     */
    public enum PushProvider {
        JPush, GeTui
    }

    public enum PushType {
        Notification, Message
    }

    public static void dispatch(Context context, PushProvider provider,
                                PushType type, String notificationId, String isShowNotice, String noticeTitle, String noticeText, String url) {
        // The check passes when the live plugin is ready or the URL is not a live URL. A live URL
        // that arrives before the plugin is ready therefore produces neither a notification nor a
        // launch.
        if (LivePluginManager.getInstance().isPluginReady() || !LiveRouter.isLiveUrl(url)) {
            // Only the exact string "1" shows a notification. Null or any other value launches the
            // landing screen immediately.
            if (isShowNotice != null && isShowNotice.equals("1")) {
                Intent intent = getLandingIntent(context, provider,
                        type, notificationId, url);
                if(intent != null) {
                    int requestCode = 0;
                    try {
                        // The URL's hash serves as both the PendingIntent request code and the
                        // notification id. Two pushes with the same URL share one slot and the
                        // later replaces the earlier, while different URLs stack. If url is null
                        // this call throws, the trace is printed, and 0 is used.
                        requestCode = url.hashCode();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    showNotification(context,noticeTitle,noticeText,requestCode,intent);
                }
            } else {
                Intent intent = getLandingIntent(context, provider,
                        type, notificationId, url);
                if (intent != null) {
                    // Starts from whatever context the caller passed. This works from a
                    // non-activity context because createIntent sets FLAG_ACTIVITY_NEW_TASK.
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Background state is sampled at dispatch time, not when the notification is tapped. A
     * notification posted while the app was in the background still routes through FlashActivity
     * if tapped later.
     */
    public static Intent getLandingIntent(Context context, PushProvider provider,  PushType pushType, String notificationId, String url) {
        boolean spreadAppWhenAppInBackground = NetworkUtil.isAppInBackground(context);
        return PushLandingActivity.createIntent(context, provider, pushType, notificationId, url, spreadAppWhenAppInBackground);
    }

    /**
     * Set lazily by getNotificationManager(Context) and kept for the life of the process.
     * Whichever caller asks first supplies the context.
     */
    private static NotificationManager notificationManager;

    /**
     * Same literals as in NotificationUtils, so every path here posts to the same channel.
     */
    private static final String CHANNEL_ID = "PUSH_NOTIFY_ID";
    private static final String CHANNEL_NAME = "PUSH_NOTIFY_NAME";

    /**
     * Fills the custom layout with title, content and the push icon, then wraps the landing intent
     * in an immutable PendingIntent. FLAG_UPDATE_CURRENT makes a repeated request code reuse the
     * existing PendingIntent with the new intent's extras.
     */
    private static void showNotification(Context context, String title, String content, int requestCode, Intent intent){
        RemoteViews contentView =
                new RemoteViews(context.getPackageName(), R.layout.notification);
        contentView.setTextViewText(R.id.notification_title,title);
        contentView.setTextViewText(R.id.notification_name,content);
        contentView.setImageViewResource(R.id.notification_icon,R.drawable.push);
        PendingIntent pendingIntent=PendingIntent.getActivity(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        NotificationUtils utis=new NotificationUtils(context);
        utis.setContent(contentView);
        utis.setContentIntent(pendingIntent);
        // Ongoing keeps the user from swiping the notification away, but the builder's auto-cancel
        // still removes it once tapped.
        utis.setOngoing(true);
        Notification notification=utis.buildNotification(title,content,R.drawable.push);
        // Posted under the same id as the request code, so a later push with the same URL replaces
        // this notification.
        utis.getNotificationManager().notify(requestCode,notification);
    }

    /**
     * On API 24 and above, uses the platform builder with a custom content view. Below that, fills
     * a raw Notification's fields directly. Both branches post under requestCode.
     */
    private static void showLegacyNotification(Context context, String title, String content,
                                               int requestCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flag);
            Notification.Builder builder = buildNotificationBuilder(context, title, content, pendingIntent);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification);
            views.setImageViewResource(R.id.notification_icon, R.drawable.push);
            views.setTextViewText(R.id.notification_title, title);
            views.setTextViewText(R.id.notification_name, content);
            builder.setCustomContentView(views);
            getNotificationManager(context).notify(requestCode, builder.build());
        } else {
            // Fetched fresh rather than from the static cache, and null-checked before posting.
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification();
            notification.icon = R.drawable.push;// 设置图标和弹出信息
            notification.tickerText = title;
            notification.when = System.currentTimeMillis();// 设置弹出时间
            // Assigned first, with auto-cancel OR-ed in next, so the result holds both bits.
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;// 允许声音及振动
            RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.notification);// 自定义Notification布局
            contentView.setImageViewResource(R.id.notification_icon, R.drawable.push);
            contentView.setTextViewText(R.id.notification_title, title);
            contentView.setTextViewText(R.id.notification_name, content);
            notification.contentView = contentView;// 设置布局

            PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = contentIntent;

            if (notificationManager != null)
                notificationManager.notify(requestCode, notification);
        }
    }

    private static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Creates a builder with auto-cancel, text, tap intent and push icon. On API 26+ it also sets
     * CHANNEL_ID and registers the channel on each call, so the id exists before notify. A
     * channel's behavior is fixed once it is first created, so whichever path registers this id
     * first decides its lights and vibration.
     */
    private static Notification.Builder buildNotificationBuilder(Context context,
                                                                 String title, String content, PendingIntent pendingIntent) {
        Notification.Builder builder = new Notification.Builder(context).setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.push);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知渠道
            builder.setChannelId(CHANNEL_ID);
            NotificationChannel channel =
                    new NotificationChannel(CHANNEL_ID,CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);
            channel.setBypassDnd(true);
            channel.canBypassDnd();
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.canShowBadge();
            channel.enableVibration(true);
            channel.getAudioAttributes();
            channel.getGroup();
            getNotificationManager(context).createNotificationChannel(channel);
        }
        return builder;
    }
}
