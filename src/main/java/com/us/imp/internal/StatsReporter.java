package com.us.imp.internal;

import com.us.api.AdSdk;
import com.us.api.AdStatus;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.internal.loader.LoaderSettings;
import com.us.utils.NetworkLoader;

import java.util.List;

/**
 * The answer of an ad-list request (its ads, or null and an error code), and the report of what
 * became of an ad.
 */
public class StatsReporter {

    private final List<AdInfo> ads;
    private final int errorCode;

    StatsReporter(List<AdInfo> ads, int errorCode) {
        this.ads = ads;
        this.errorCode = errorCode;
    }

    public List<AdInfo> getAds() {
        return ads;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static void reportStatus(String posId, AdInfo ad, AdStatus status) {
        NetworkLoader.send(LoaderSettings.getReportUrl(), "mid=" + AdSdk.getPublisherId() + "&pos=" + posId
                + "&adid=" + (ad == null ? "" : ad.getId()) + "&status=" + status.name(), null);
    }
}
