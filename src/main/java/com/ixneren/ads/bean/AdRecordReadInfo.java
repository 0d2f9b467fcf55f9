package com.ixneren.ads.bean;

import java.io.Serializable;

/**
 * The reader's count toward its rest video (GG-72), kept in the cache under "record_read_count":
 * each of the slot's answers counts one, and every videoAdRate-th the video is due.
 */
public class AdRecordReadInfo implements Serializable {

    private int readCount;
    private int videoAdRate;

    /** Counts one more answer (starting again after a due one); true when the video is due. */
    public boolean isShowVideoAd(int rate) {
        readCount = isVideoAdCountEnough() ? 1 : readCount + 1;
        videoAdRate = rate;
        return isVideoAdCountEnough();
    }

    public boolean isVideoAdCountEnough() {
        return videoAdRate > 0 && readCount >= videoAdRate;
    }
}
