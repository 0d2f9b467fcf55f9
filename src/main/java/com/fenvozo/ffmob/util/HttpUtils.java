package com.fenvozo.ffmob.util;

import com.fenvozo.ffmob.common.network.NetClient;
import com.fenvozo.ffmob.common.network.NetRequest;
import com.fenvozo.ffmob.common.network.PlainRequest;

public class HttpUtils {

    /**
     * Sends a GET in the background, with no answer wanted.
     */
    public static void get(String url) {
        NetClient.getInstance().submit(new PlainRequest(url, NetRequest.Method.GET, null, null), NetClient.Priority.Low);
    }
}
