package com.fenvozo.ffmob.common.adservices;

import org.json.JSONObject;

/**
 * onResponse receives a JSONObject; onSuccess carries no data.
 */
public interface AdCallback {
    void onResponse(JSONObject result);
    void onSuccess();
}
