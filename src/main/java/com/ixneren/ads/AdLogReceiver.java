package com.ixneren.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the ad log lines that AdReportUtils sends while the ad log is on, and writes each one
 * to the app's log under its ad position (advId), whatever the log level of the build.
 */
public class AdLogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(intent.getStringExtra("advId"), intent.getStringExtra("log"));
    }
}
