/*
 * Runs the advert SDK setup through a lazily created singleton. init first reloads advert config
 * through AdManager, then starts the TorchAd and WindAds SDKs only in the main process. Next it
 * creates the TT managers by class name and registers them with GlobalApp. Finally it points
 * ServerConfig at the ad exchange host, with the channel id as app name. App ids come from
 * AdvertManager keys and fall back to bundled string resources when missing.
 */
package com.ixneren.ads.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ak.torch.shell.TorchAd;
import com.app.core.manager.AdManager;
import com.app.core.manager.FeedsAdManager;
import com.app.core.manager.VideoAdManager;
import com.ixneren.ads.AdvertManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.UrlManager;
import com.common.libraries.log.Logger;
import com.fenvozo.ffmob.ServerConfig;
import com.mianfei.book.R;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

/**
 * 广告SDK初始化类
 */

public class AdSdkInitializer {

    private static AdSdkInitializer instance = null;

    private final String logTag = AdSdkInitializer.class.getSimpleName();

    private AdSdkInitializer() {
    }

    /**
     * Creates the instance on the first call under a class lock, and checks again inside the lock
     * so two threads racing past the outer test create only one.
     */
    public static AdSdkInitializer getInstance() {
        if (instance == null) {
            synchronized (AdSdkInitializer.class) {
                if (instance == null) {
                    instance = new AdSdkInitializer();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String processName) {

        resetAdState();

        // TorchAd and Sigmob start only when processName equals the package name; a null, empty or
        // secondary process name skips them.
        if (!TextUtils.isEmpty(processName) && context.getPackageName().equals(processName)) {
            TorchAd.initSdk(context, false, false);
            initSigmob(context);
        }

        initTTSdk(context);

        String appId = AdvertManager.getAdAppKey("LY_SDK_ID");
        if (appId.isEmpty()) {
            appId = context.getString(R.string.lysdk_app_id);
        }

        Logger.log(logTag, "猎鹰广告初始化 appid = " + appId);


        ServerConfig.getInstance().setHost(UrlManager.getDomainAdx());
        ServerConfig.getInstance().setAppName(GlobalApp.getInstance().getCnid());
    }

    private void initSigmob(Context context) {
        String sigmobAppId = AdvertManager.getAdAppKey("SIGMOB_SDK");
        if (TextUtils.isEmpty(sigmobAppId)) {
            sigmobAppId = context.getString(R.string.sigmob_app_id);
        }

        // The configured value must be appId_appKey with exactly one underscore, e.g. "100_abc"
        // splits into "100" and "abc"; anything else is replaced by the resource value.
        int len = sigmobAppId.split("_").length;
        if (len != 2) {
            sigmobAppId = context.getString(R.string.sigmob_app_id);
        }
        String[] parts = sigmobAppId.split("_");
        String appId = parts[0];
        String appKey = parts[1];
        // The cast requires the passed context to be the Application object.
        WindAds.sharedAds().startWithOptions((Application) context, new WindAdOptions(appId, appKey));
    }


    private void initTTSdk(Context context) {
        String appId = AdvertManager.getAdAppKey("TT_SDK");
        if (appId.isEmpty()) {
            appId = context.getString(R.string.ttsdk_app_id);
        }

        try {
            // Each manager is created by reflection and registered under its class name. Only the
            // base manager receives the app id. Any of the caught exceptions prints a stack trace
            // and stops the sequence, so managers after the failing one are not registered.
            AdManager manager = (AdManager) Class.forName(AdReportUtils.TT_AD_MANAGER_CLASS).newInstance();
            manager.init(context, appId);

            GlobalApp.getInstance().putManager(AdReportUtils.TT_AD_MANAGER_CLASS, manager);

            VideoAdManager videoAdManager = (VideoAdManager) Class.forName(AdReportUtils.TT_VIDEO_AD_MANAGER_CLASS).newInstance();
            GlobalApp.getInstance().putManager(AdReportUtils.TT_VIDEO_AD_MANAGER_CLASS, videoAdManager);


            FeedsAdManager feedsAdManager = (FeedsAdManager) Class.forName(AdReportUtils.TT_FEEDS_AD_MANAGER_CLASS).newInstance();
            GlobalApp.getInstance().putManager(AdReportUtils.TT_FEEDS_AD_MANAGER_CLASS, feedsAdManager);


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }


    /**
     * 重置广告状态
     */
    private void resetAdState() {
        com.ixneren.ads.AdManager.getInstance().loadConfig();
    }


    /**
     * Returns the part after the underscore when the input splits into exactly two parts, e.g.
     * "a_b" gives "b", and an empty string otherwise.
     */
    private String extractSecondPart(String input) {
        String[] parts = input.split("_");
        if (parts.length == 2) {
            return parts[1];
        } else {
            return "";
        }
    }
}
