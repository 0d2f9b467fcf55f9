package com.app.core;

/**
 * Common type of the ad listeners that AdManager.showAd takes.
 */
public interface AdCallback {
}
