// Stand-in for the Sigmob ad SDK: the app starts it with its app id and key; no ads here.
package com.sigmob.windad;

import android.app.Application;

public class WindAds {

    private static final WindAds INSTANCE = new WindAds();

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Application application, WindAdOptions options) {
        return true;
    }
}
