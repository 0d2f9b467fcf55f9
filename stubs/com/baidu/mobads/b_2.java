// Stand-in for the Baidu ad SDK: the banner view's listener (obfuscated name as the app calls it).
package com.baidu.mobads;

import org.json.JSONObject;

public interface b_2 {
    void onAdReady(AdView view);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();

    void onAdClose(JSONObject info);
}
