/*
 * Gathers device attributes for the SDK. Screen size, density and the WebView user agent are
 * captured once in the constructor, and a coarse location is requested there and may be filled in
 * later by a callback. OS version, IP-based key, device id, android id, language and screen type
 * are computed on first access and cached in fields. Connection type and carrier are read again on
 * each call. Almost every lookup swallows exceptions, so getters can return null or a default
 * instead of throwing.
 */
package com.fenvozo.ffmob.common.status;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import com.fenvozo.ffmob.util.NetworkUtils;
import com.fenvozo.ffmob.util.SystemUtil;
import com.fenvozo.ffmob.util.StringUtils;

import java.util.Locale;

public class DeviceStatus {

    private Context context;

    public DeviceStatus(Context context){
        // The field must be set before init, because requestLocation reads this.context rather
        // than the parameter.
        this.context = context;
	    init(context);
    }

    public static final String UNKNOWN_DID = "unknown_did";
    private String deviceId;
    private String networkTypeName;

    private String deviceKey;
    private String androidId;
    public final String model = android.os.Build.MODEL;
    public final String manufacturer = android.os.Build.MANUFACTURER;
    private String osVersion;
    private WebView webView;
    private String userAgent;
    /**
     * 0 means not yet computed; getScreenType replaces it with 1 or 2.
     */
    private int screenType;
    private String language;
    private int screenWidth;
    private int screenHeight;
    private int dpi;

    private String connectionType;

    /**
     * Written by the location listener's callback and read by getters that may run on other
     * threads; volatile makes each write visible to them.
     */
    private volatile String latitude;
    private volatile String longitude;

    public String getOsVersion() {
        try {
            // Cached after the first read and read again only while it is still null.
            if(osVersion == null){
                osVersion = android.os.Build.VERSION.RELEASE;
            }
        } catch (Throwable ex) {
        }
        return osVersion;
    }

    public String getDeviceKey() {
        try {
            if(deviceKey == null){
                // Caches the first non-null result of NetworkUtils.getIp; a null result is retried
                // on the next call, and any throwable returns null.
                deviceKey = NetworkUtils.getIp();
            }
            return deviceKey;
        } catch (Throwable ex) {
            return null;
        }
    }

    public String getUserAgent(){
        return userAgent== null ? "":userAgent;
    }

    public int getScreenType() {
        if (screenType == 0) {
            screenType = 1;
            Configuration configuration = context.getResources().getConfiguration();
            // Masks screenLayout down to its size bits; LARGE or XLARGE gives 2 (tablet), while
            // SMALL or NORMAL keeps 1.
            boolean isTabletSize = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            if (isTabletSize) {
                screenType = 2;
            }

        }
        return screenType;
    }

    private void init(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);

        // Metrics are read once, so later rotation or resizing does not change the stored width
        // and height.
        dpi = getMetricsDpi(metrics);
        screenWidth = getMetricsWidth(metrics);
        screenHeight = getMetricsHeight(metrics);

        // userAgent is still null here, so this assigns "", which is kept as the fallback if the
        // WebView step below fails.
        userAgent = getUserAgent();
        requestLocation();

        try {
            // A throwaway WebView supplies the platform user agent string and is destroyed at
            // once; any throwable keeps the "" fallback.
            webView = new WebView(context);
            userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
        } catch (Throwable t) {
        }
    }

    private void requestLocation() {
        try {
            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return;
            }

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            String bestProvider = null;
            Location location = null;
            try {
                // getBestProvider with enabledOnly true considers only enabled providers and may
                // return null; a null provider or a missing permission throws here, and the
                // exception is ignored, leaving location null.
                bestProvider = locationManager.getBestProvider(criteria, true);
                location = locationManager.getLastKnownLocation(bestProvider);
            } catch (Throwable ignored) {//ignore
            }

            if (location != null) {
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
            } else {
                LocationListener listener = new LocationListener(){
                    public void onLocationChanged(Location location) {
                        latitude = location.getLatitude() + "";
                        longitude = location.getLongitude() + "";
                        // The listener unregisters itself after its first fix, so it stops
                        // receiving updates.
                        locationManager.removeUpdates(this);
                    }
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }
                    public void onProviderEnabled(String provider) {
                    }
                    public void onProviderDisabled(String provider) {
                    }
                };

                try {
                    // Asks for updates at least 2000 ms and 7000 m apart; if this throws, for
                    // example on a null provider, the coordinates stay null.
                    locationManager.requestLocationUpdates(bestProvider, 2000, 7000, listener);
                } catch (Throwable t) {
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Stays null until a last-known location or a listener fix arrives; the value is the double
     * converted to a decimal string.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDeviceId() {
        if (deviceId == null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A blank id becomes "_unknown_did"; an exception leaves deviceId null, so the
                // next call tries again.
                if (StringUtils.isBlank(tm.getDeviceId())) {
                    deviceId = "_" + UNKNOWN_DID;
                } else {
                    deviceId = tm.getDeviceId();
                }
            } catch (Exception ex) {
                Log.d("devicestatus", "get deviceid error", ex);
            }
        }
        return deviceId;
    }

    public int getSdkVersion() {
        // 3 is the result only if reading SDK_INT throws.
        int version = 3;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (Exception ex) {
        }
        return version;
    }

    /**
     * Get language of the device, e.g. zh / en
     */
    public String getLanguage() {
        if (language == null) {
            // Lowercases with Locale.US so the result does not depend on the default locale's
            // casing rules; an empty language falls back to "en".
            language = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
            if (language.length() == 0) {
                language = "en";
            }
        }
        return language;
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private int getMetricsWidth(DisplayMetrics metrics) {
        return metrics.widthPixels;
    }

    private int getMetricsHeight(DisplayMetrics metrics) {
        return metrics.heightPixels;
    }

    private int getMetricsDpi(DisplayMetrics metrics) {
        int dpi = DisplayMetrics.DENSITY_LOW; // default used for SDK version 3 and lower
        // densityDpi is used only above SDK level 3; otherwise the fixed DENSITY_LOW (120) applies.
        if (getSdkVersion() > Build.VERSION_CODES.CUPCAKE) {
            dpi = metrics.densityDpi;
        }
        return dpi;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDpi() {
        return dpi;
    }

    /**
     * Get network operator. Returns null on error.
     */
    private String readNetworkOperator() {
        String networkOperator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = tm.getNetworkOperator();
        } catch (Exception ex) {
        }
        return networkOperator;
    }

    private String readNetworkType() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkTypeName = tm.getNetworkType() + "";
        } catch (Exception ex) {
        }
        return networkTypeName;
    }

    /**
     * Maps the active network type to a short code: mobile gives "ed", Wi-Fi gives "wi" and
     * anything else gives "unknow". Returns null when there is no active network or the lookup
     * throws, and stores the last code in connectionType.
     */
    public String getConnectionType() {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return null;
            }

            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    connectionType = "ed";
                    return connectionType;
                case ConnectivityManager.TYPE_WIFI:
                    connectionType = "wi";
                    return connectionType;
                default:
                    connectionType = "unknow";
                    return connectionType;
            }

        } catch (Exception e) {
        }

        return null;
    }

    public Carrier getCarrier() {
        String networkOperator = readNetworkOperator();
        // Return unknown carrier if cannot get operator
        if (networkOperator != null) {
            // The operator code is matched against fixed string lists, each mapped to one Carrier
            // constant; any other code falls through to UNKNOWN.
            if (networkOperator.equals("46000") || networkOperator.equals("46002")
                    || networkOperator.equals("46004") || networkOperator.equals("46007")
                    || networkOperator.equals("46020")) {
                return Carrier.CMCC;
            } else if (networkOperator.equals("46001") || networkOperator.equals("46006")
                    || networkOperator.equals("46009")) {
                return Carrier.UNICOM;
            } else if (networkOperator.equals("46003") || networkOperator.equals("46005")
                    || networkOperator.equals("46011")) {
                return Carrier.TELECOM;
            }
        }
        return Carrier.UNKNOWN;
    }

    public int getSystemFlag() {
        return SystemUtil.getSystemFlag(context);
    }

    /**
     * Caches the value from Settings.System under "android_id"; a throwable caches "", while a
     * null result is not cached and is read again next time.
     */
    public String getAndroidId() {
        if (null != androidId) {
            return androidId;
        }
        try {
            androidId = Settings.System.getString(context
                    .getContentResolver(), "android_id");
        } catch (Throwable e) {
            Log.e("DeviceStatus", "获取android id异常");
            androidId = "";
        }
        return androidId;
    }

    public String getAppChannel() {
        try {
            return SystemUtil.getAppChannel(context);
        } catch (Exception ex) {
            return "";
        }
    }
}
