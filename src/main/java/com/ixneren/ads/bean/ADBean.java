package com.ixneren.ads.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * One ad network's configuration: its app key and the slot id for each ad position (such as
 * "GG-30").
 */
public class ADBean implements Serializable {

    private String appKey;

    private Map<String, String> ads;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Map<String, String> getAds() {
        return ads;
    }

    public void setAds(Map<String, String> ads) {
        this.ads = ads;
    }
}
