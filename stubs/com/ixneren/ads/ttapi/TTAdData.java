// Stand-in for the Toutiao ad API's client (the ad network's HTTP service is not here): one ad of
// its answer, the plain local ad of the slot (adstandin.PlainAd), one large picture opening a page.
package com.ixneren.ads.ttapi;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

public class TTAdData {

    private final String slotId;

    TTAdData(String slotId) {
        this.slotId = slotId;
    }

    public String getId() {
        return slotId;
    }

    public String getTitle() {
        return PlainAd.title("头条API", slotId);
    }

    public String getDescription() {
        return PlainAd.text("头条API");
    }

    public String getIconUrl() {
        return PlainAd.imageUrl();
    }

    public String getImageUrl() {
        return PlainAd.imageUrl();
    }

    public List<String> getImageList() {
        return Collections.singletonList(PlainAd.imageUrl());
    }

    /** 3: one large picture (4 would be a group of three). */
    public int getImageMode() {
        return 3;
    }

    /** 3: opens a page (4 would download an app). */
    public int getInteractionType() {
        return 3;
    }

    /** The addresses that count its exposure; none here. */
    public List<String> getShowUrls() {
        return Collections.emptyList();
    }
}
