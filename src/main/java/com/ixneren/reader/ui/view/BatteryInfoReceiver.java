/*
 * Turns battery-change broadcasts into a battery icon level from 0 to 9 and pushes it to the
 * ReadInfoView given at construction.
 */
package com.ixneren.reader.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryInfoReceiver extends BroadcastReceiver {
    private ReadInfoView infoView;

    public BatteryInfoReceiver(ReadInfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) { // 电池状态改变的广播
            int current = intent.getIntExtra("level", 0);// 当前电量
            Integer rawlevel = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
            //后续图片是按照10和100的对比方式
            if (rawlevel == BatteryManager.BATTERY_STATUS_FULL) {
                infoView.setBatterImgLevel(9);
            } else {
                // Integer division buckets the percentage: level 57 gives 5, and level 100 gives
                // 10, which the next line lowers to 9 so the range stays 0 to 9. A full status
                // skips this and maps straight to 9.
                rawlevel = current / 10;
                if (rawlevel == 10) rawlevel--;
                infoView.setBatterImgLevel(rawlevel);
            }
        }
    }
}
