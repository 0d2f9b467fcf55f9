package com.us.imp.internal.loader;

import android.provider.Settings;

import com.us.api.AdSdk;
import com.us.utils.NetworkLoader;

/**
 * Device ids for reports, and raw events sent to the report address.
 */
public class LoaderEvents {

    public static void send(String mainKey, String subKey) {
        NetworkLoader.send(LoaderSettings.getReportUrl(), "mid=" + AdSdk.getPublisherId() + "&event=" + mainKey + "&sub=" + subKey, null);
    }

    public static String getAndroidId() {
        try {
            return Settings.Secure.getString(AdSdk.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * No advertising id without Google Play services.
     */
    public static String getGaid() {
        return "";
    }

    /**
     * Whether personalised ads are allowed: 1 unless the publisher sets extra "per".
     */
    public static String getPer() {
        String per = AdSdk.getExtra("per");
        return per == null ? "1" : per;
    }

    /**
     * Whether the user is under EU rules: extra "eu", else 0.
     */
    public static String getEu() {
        String eu = AdSdk.getExtra("eu");
        return eu == null ? "0" : eu;
    }
}
