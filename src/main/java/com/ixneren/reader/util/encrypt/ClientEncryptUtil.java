package com.ixneren.reader.util.encrypt;

import android.os.Build;

import com.ixneren.reader.ui.util.GlobalApp;

/**
 * Describes this device for the client-data upload.
 */
public class ClientEncryptUtil {

    public static DeviceInfo getDeviceInfo() {
        GlobalApp app = GlobalApp.getInstance();
        return new DeviceInfo("device", Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE
                + "; " + app.getPackageName() + " " + app.getVersionName() + "; uid " + app.getMyUserId());
    }
}
