package com.fenvozo.ffmob.common.adservices.downloader;

/**
 * Told of each change of an ad app's status.
 */
public interface StatusReporter {

    void report(String pkgName, APKManager.APKStatus oldStatus, APKManager.APKStatus newStatus);
}
