package com.fenvozo.ffmob.common.adservices;

import org.json.JSONObject;

/**
 * onResponse receives a JSONObject; onFailure carries no data.
 */
public interface AdCallback {
    void onResponse(JSONObject result);
    void onFailure();
}
