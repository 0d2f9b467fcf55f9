package com.fenvozo.ffmob.common.adservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvozo.ffmob.common.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A click on an ad of the ADX host's answer: its click links are reported and its landing page
 * opens.
 */
public class ClickReporter {

    private static final String TAG = "ClickReporter";

    public static ClickReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ClickReporter() {
    }

    /**
     * adInfo is the ad as the answer gives it; a null one is no click.
     */
    public void handleClick(Context context, JSONObject adInfo) {
        if (adInfo == null) {
            return;
        }
        JSONArray clickUrls = adInfo.optJSONArray("clickUrls");
        for (int i = 0; clickUrls != null && i < clickUrls.length(); i++) {
            AdTracker.getInstance().track(clickUrls.optString(i));
        }
        String landingUrl = adInfo.optString("landingUrl");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.warn(TAG, "no activity opens " + landingUrl, e);
        }
    }

    private static final class InstanceHolder {
        private static final ClickReporter INSTANCE = new ClickReporter();
    }
}
