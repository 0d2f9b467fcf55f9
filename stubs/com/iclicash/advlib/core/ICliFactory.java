// Stand-in for the iclicash (DianGuan) ad SDK's factory of ad requests.
package com.iclicash.advlib.core;

import android.content.Context;

import adstandin.PlainAd;

public class ICliFactory {

    public ICliFactory(Context context) {
        PlainAd.remember(context);
    }

    public AdRequest getADRequest() {
        return new AdRequest();
    }
}
