package com.ixneren.ads.bean;

import java.io.Serializable;

/**
 * What the user's ad removal covers, kept in the cache under "remove_read_count".
 */
public class RemoveAdsRecord implements Serializable {

    private boolean removeCurrentChapterAd;

    public boolean isRemoveCurrentChapterAd() {
        return removeCurrentChapterAd;
    }
}
