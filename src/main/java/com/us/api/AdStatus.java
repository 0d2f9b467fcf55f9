package com.us.api;

/**
 * What became of an ad, as StatsReporter.reportStatus reports it.
 */
public enum AdStatus {
    ABANDON
}
