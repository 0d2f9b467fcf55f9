package com.fenvozo.ffmob.common.adservices.downloader;

/**
 * The downloads of ad apps' installers.
 */
public class APKManager {

    /**
     * Where an ad app stands on the device.
     */
    public enum APKStatus {
        NONE, DOWNLOADING, DOWNFAILED, DOWNLOADED, INSTALLED
    }
}
