package com.ixneren.ads.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What the user's ad removal covers, kept in the cache under "remove_read_count".
 */
public class RemoveAdsRecord implements Serializable {

    private boolean removeCurrentChapterAd;
    private HashMap<String, String> sixthChapterId = new HashMap<>();

    /** Per book, the book's id and its sixth chapter's id, once a new user has chosen a chapter. */
    public HashMap<String, String> getSixthChapterId() {
        return sixthChapterId;
    }

    public boolean isRemoveCurrentChapterAd() {
        return removeCurrentChapterAd;
    }
}
