// Stand-in for the JPush SDK (a push service that is not here): the app starts, tags, stops and
// resumes push here. On its first start the SDK registers the device: the registration id (made
// here, as the push cloud would issue one) is kept and announced to the app by the REGISTRATION
// broadcast that the app's receiver handles. Messages reach the app as JPush's broadcasts, which
// the push cloud sends while push is not stopped; the stopped state is kept across starts.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Set;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ID = "registration_id";
    private static final String KEY_STOPPED = "stopped";

    public static void stopCrashHandler(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(final Context context) {
        if (getRegistrationID(context).isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String id = Long.toHexString(new SecureRandom().nextLong());
                    prefs(context).edit().putString(KEY_ID, id).apply();
                    context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                            .setPackage(context.getPackageName())
                            .putExtra("cn.jpush.android.REGISTRATION_ID", id));
                }
            });
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
