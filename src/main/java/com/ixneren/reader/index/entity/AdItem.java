package com.ixneren.reader.index.entity;

import com.ixneren.ads.bean.AdvertData;

/**
 * A list row that shows the ad of a position (advId, "GG-n").
 */
public class AdItem {
    private final String advId;
    private AdvertData advert;

    public AdItem(String advId) {
        this.advId = advId;
    }

    public String getAdvId() {
        return advId;
    }

    public AdvertData getAdvert() {
        return advert;
    }

    public void setAdvert(AdvertData advert) {
        this.advert = advert;
    }
}
