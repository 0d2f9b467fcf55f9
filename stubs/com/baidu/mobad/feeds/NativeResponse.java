package com.baidu.mobad.feeds;

/**
 * Stand-in for the Baidu feeds SDK's ad response (obfuscated names as the app calls them): i() is
 * the ad-logo image URL.
 */
public class NativeResponse {
    private final String adLogoUrl;

    public NativeResponse(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    public String i() {
        return adLogoUrl;
    }
}
