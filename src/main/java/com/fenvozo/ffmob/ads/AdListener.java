/*
 * Callback contract that delivers loaded native ads, or an error code with a message.
 */
package com.fenvozo.ffmob.ads;

import java.util.Collection;

public interface AdListener {

    int ERROR_UNKNOWN = -1;
    int ERROR_NETWORK = -2;

    void onLoaded(Collection<NativeAd> items);
    void onError(int code, String errorMsg);
}
