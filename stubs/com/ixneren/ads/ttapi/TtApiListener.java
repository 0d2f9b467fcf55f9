// Stand-in for the Toutiao ad API's client (the ad network's HTTP service is not here): the answer
// to a request, an ad or null with an error code.
package com.ixneren.ads.ttapi;

public interface TtApiListener {
    void onResult(TTAdData data, int errorCode);
}
