// Stand-in for the live plug-in's router (com.ixneren.live; the plug-in host is not here): no
// link or screen belongs to the live plug-in, so nothing is opened.
package com.ixneren.live;

import android.content.Context;
import android.content.Intent;

public class LiveRouter {

    public static boolean isLiveUrl(String url) {
        return false;
    }

    public static void open(Context context, String url) {
    }

    public static boolean isLiveActivity(String className) {
        return false;
    }

    public static void startLiveActivity(Context context, String className) {
    }

    public static Intent createIntent(Context context, String url) {
        return null;
    }
}
