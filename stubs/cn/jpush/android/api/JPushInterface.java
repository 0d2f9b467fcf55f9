// Stand-in for the JPush SDK: the app starts, stops and tags push here. No push server is
// reached, so no registration id is ever issued (the SDK's own answer before registering: "").
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    private static boolean stopped;

    public static void stopCrashHandler(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
