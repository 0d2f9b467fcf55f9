package com.us.imp.internal.loader;

import com.us.api.Const;
import com.us.imp.MaterialLoader.MaterialCallback;
import com.us.utils.NetworkLoader;

import java.io.InputStream;

/**
 * Loads the ad server's config for a publisher and keeps it in LoaderSettings.
 */
public class LoaderScheduler {

    private static LoaderScheduler instance;

    public static synchronized LoaderScheduler getInstance() {
        if (instance == null) {
            instance = new LoaderScheduler();
        }
        return instance;
    }

    public void load(String publisherId) {
        NetworkLoader.load(Const.BASE_URL + "config?mid=" + publisherId, new MaterialCallback() {
            @Override
            public void onStreamData(int status, InputStream is, String type, int length) {
                try {
                    if (status == 200) {
                        LoaderSettings.saveConfig(NetworkLoader.readStream(is));
                    }
                } catch (Exception e) {
                    // the old config stays
                }
            }
        });
    }

    /**
     * Loads the config unless it is fresh.
     */
    public static void preload(String publisherId) {
        if (publisherId != null && LoaderSettings.needsUpdate(LoaderSettings.CONFIG_TIME)) {
            getInstance().load(publisherId);
        }
    }
}
