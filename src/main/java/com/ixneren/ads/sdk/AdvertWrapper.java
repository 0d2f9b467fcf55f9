package com.ixneren.ads.sdk;

import com.baidu.mobad.feeds.NativeResponse;

/**
 * A Baidu feeds response kept as an advert's extra.
 */
public class AdvertWrapper {
    private NativeResponse response;

    public NativeResponse getResponse() {
        return response;
    }

    public void setResponse(NativeResponse response) {
        this.response = response;
    }
}
