package com.ixneren.reader.index.entity;

import com.ixneren.ads.bean.AdvertData;

/**
 * An ad row of a list of books: the position (advId), the served ad and the object that an ad
 * network loaded for it.
 */
public class AdItem {
    private final String advId;
    private int id;
    private int adId;
    private AdvertData advert;
    private Object adObject;

    public AdItem(String advId) {
        this.advId = advId;
    }

    public String getAdvId() {
        return advId;
    }

    public String getPositionId() {
        return advId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public AdvertData getAdvert() {
        return advert;
    }

    public AdvertData getAdvertData() {
        return advert;
    }

    public void setAdvert(AdvertData advert) {
        this.advert = advert;
    }

    public Object getAdObject() {
        return adObject;
    }

    public Object getAd() {
        return adObject;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    /**
     * The served ad's id at the position, as the ad reports name it.
     */
    public int getAdPosition() {
        return adId;
    }
}
